/*
 * Lets the user choose which entries of all channels a report covers: actionPerformed shows a
 * GroupTree over the access's zone set in a confirm dialog, and on confirm it replaces the set
 * with the tree's selection and relabels the button from summaryText.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/** The button of the option panel that chooses the channels' entries (zones) a report covers. */
class FieldPanel implements ActionListener {

	private final FilterPanel owner;

	FieldPanel(FilterPanel owner) {
		this.owner = owner;
	}

	String summaryText() {
		DocumentViewer context = FilterPanel.contextOf(owner);
		List<Resource> all = new ArrayList<Resource>();
		for (Category4 channel : Category4.values()) {
			all.addAll(context.getChannel(channel).getEntries());
		}
		return FilterPanel.describe(FilterPanel.accessOf(owner).zoneSet, all);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DataSelection access = FilterPanel.accessOf(owner);
		GroupTree tree = new GroupTree(FilterPanel.contextOf(owner), access.zoneSet, false);
		if (owner.confirm(new SizedScrollPane5(this, tree, tree), Strings.localize("Entries", TextStyle2.Sentence))) {
			// The set is cleared before refilling so that entries the user unchecked drop out.
			access.zoneSet.clear();
			access.zoneSet.addAll(GroupTree.selectionOf(tree));
			((AbstractButton) e.getSource()).setText(summaryText());
		}
	}
}
