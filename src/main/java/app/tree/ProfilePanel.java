/*
 * Opens a multi-selection list of categories on a copy of the filter panel's plane set. Only after
 * confirmation does it write the choice back into that same set and relabel the clicked button.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;

/** The button of the option panel that chooses the categories (planes) a report covers; none chosen takes all. */
class ProfilePanel implements ActionListener {

	private final FilterPanel owner;

	ProfilePanel(FilterPanel owner) {
		this.owner = owner;
	}

	String summaryText() {
		// An empty set reads as "All", matching the rule that no choice covers every category.
		Set<TreeNode5> chosen = FilterPanel.accessOf(owner).planeFilter;
		if (chosen.isEmpty()) {
			return Strings.localize("All", TextStyle2.Sentence);
		}
		return FilterPanel.describe(chosen, FilterPanel.contextOf(owner).getPluginList());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Set<TreeNode5> chosen = FilterPanel.accessOf(owner).planeFilter;
		// The model works on a copy, so a cancelled dialog leaves the filter unchanged.
		MultiSelectionModel model = new MultiSelectionModel(FilterPanel.contextOf(owner), new HashSet<TreeNode5>(chosen));
		if (owner.confirm(new SizedScrollPane3(this, model, model), Strings.localize("Categories", TextStyle2.Sentence))) {
			// The set is updated in place, not replaced, so the filter panel's own reference sees
			// the new choice.
			chosen.clear();
			chosen.addAll(MultiSelectionModel.selectedSetOf(model));
			((AbstractButton) e.getSource()).setText(summaryText());
		}
	}
}
