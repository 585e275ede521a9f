package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;

/** The button of the option panel that chooses the link sources a report's items must have; none chosen takes all. */
class SourcesPanel implements ActionListener {

	private final FilterPanel owner;

	SourcesPanel(FilterPanel owner) {
		this.owner = owner;
	}

	String summaryText() {
		return ItemRegistry2.describe(FilterPanel.contextOf(owner), FilterPanel.accessOf(owner).sourceFilter);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Set<LabeledItem> chosen = FilterPanel.accessOf(owner).sourceFilter;
		List<LabeledItem> picked = owner.pick(Strings.localize("Sources", TextStyle2.Sentence),
				FilterPanel.contextOf(owner).getLogger().getItems(), chosen);
		// With a null pick the set and the button text stay as they were.
		if (picked != null) {
			// The set is changed in place, so the filter that holds it sees the new choice.
			chosen.clear();
			chosen.addAll(picked);
			((AbstractButton) e.getSource()).setText(summaryText());
		}
	}
}
