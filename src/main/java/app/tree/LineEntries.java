package app.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Notes by section, read from a block of lines: a line "[section] text"
 * starts the note of a section, and the lines after it, up to the next such
 * line, go on with that note.
 */
public class LineEntries {

	private final Map<String, Section> sections = new LinkedHashMap<String, Section>();

	private final Map<String, StringBuilder> texts = new LinkedHashMap<String, StringBuilder>();

	public LineEntries(DocumentViewer context, String block) {
		String current = null;
		// Splits on LF or CRLF; String.split drops trailing empty lines.
		for (String line : block.split("\r?\n")) {
			String trimmed = line.trim();
			int close = trimmed.indexOf(']');
			// A line opening with '[' counts as a header if it has any ']': "[A] text" gives
			// section "[A]…" and note "text".
			if (trimmed.startsWith("[") && close > 0) {
				Section section = Section.parse(context, trimmed);
				// A header Section.parse rejects is skipped, and the lines after it go on with the
				// previous note.
				if (section == null)
					continue;
				current = section.getName();
				// A repeated section name starts its note over but keeps its first position in the
				// order.
				sections.put(current, section);
				texts.put(current, new StringBuilder(trimmed.substring(close + 1).trim()));
			}
			else if (current != null && !trimmed.isEmpty()) {
				StringBuilder text = texts.get(current);
				// Lines are joined with '\n'; an empty header text gets no leading break.
				if (text.length() > 0)
					text.append('\n');
				text.append(trimmed);
			}
		}
	}

	/** The sections that have a note, in the order of the block. */
	public List<Section> getEntries() {
		return new ArrayList<Section>(sections.values());
	}

	public List<Section> getGroups() {
		return getEntries();
	}

	public List<Section> getSections() {
		return getEntries();
	}

	/** The note of the section (matched by name), or null. */
	public String textFor(Section section) {
		// Looked up by name, so another Section object with the same name finds the note.
		StringBuilder text = texts.get(section.getName());
		return text == null ? null : text.toString();
	}

	public String lineFor(Section section) {
		return textFor(section);
	}

	public String getText(Section section) {
		return textFor(section);
	}

	public String getLabel(Section section) {
		return textFor(section);
	}
}
