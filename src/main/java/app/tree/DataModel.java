package app.tree;

import java.text.MessageFormat;
import java.util.EnumSet;

/**
 * The values a report's option panel was closed with, as the report's texts give them:
 * the topic reported, the section a level is read in, the target section and the level
 * compared against. A text of the report puts them in at its marks {0} to {3} (or %s).
 */
public class DataModel {

	private final Section section;
	private final Section target;
	private final Score level;
	private Topic topic;

	public DataModel(DocumentViewer viewer, FilterPanel panel, EnumSet<ReportOption> options) {
		boolean asksTarget = options.contains(ReportOption.ASK_PHASE_TARGET);
		// Asking for a target also asks for the section a level is read in.
		section = asksTarget || options.contains(ReportOption.ASK_PHASE) ? panel.getPrimarySelection() : null;
		target = asksTarget ? panel.getSecondarySelection() : null;
		level = options.contains(ReportOption.ASK_UP_TO) ? panel.getPeriod() : null;
	}

	/** Sets the topic the report is about. */
	public void setSource(Topic topic) {
		this.topic = topic;
	}

	public void setTopic(Topic topic) {
		setSource(topic);
	}

	/** The text of the key, in sentence case, with the chosen values put in at its marks. */
	public String lookup(String key) {
		String text = Strings.lookup(key);
		// Values not chosen become empty text, so their marks vanish from the text.
		Object[] values = {
			topic == null ? "" : topic.toString(),
			section == null ? "" : section.getName(),
			target == null ? "" : target.getName(),
			level == null ? "" : level.getLabel() };
		// A text with a {0} to {3} mark goes through MessageFormat. Its single quotes are doubled
		// so they stay literal instead of starting quoted parts. For example, "{0}'s level" with
		// topic "Pump" gives "Pump's level".
		if (text.contains("{0") || text.contains("{1") || text.contains("{2") || text.contains("{3")) {
			text = MessageFormat.format(text.replace("'", "''"), values);
		} else if (text.contains("%s")) {
			// The %s marks are filled in order: topic, section, target, level.
			text = String.format(text, values);
		}
		return Strings.applyCase(text, TextStyle2.Sentence);
	}

	public String getLabel(String key) {
		return lookup(key);
	}

	public String resolveLabel(String key) {
		return lookup(key);
	}
}
