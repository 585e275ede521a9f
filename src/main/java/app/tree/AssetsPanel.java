package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;

/** The button of the option panel that chooses the items (the leaves of the outline) a report covers; none chosen takes all. */
class AssetsPanel implements ActionListener {

	private final FilterPanel owner;

	AssetsPanel(FilterPanel owner) {
		this.owner = owner;
	}

	/** The items to choose from: the outline's leaves that are not deleted. */
	private List<MindMapNode> choices() {
		List<MindMapNode> all = new ArrayList<MindMapNode>();
		for (MindMapNode item : FilterPanel.contextOf(owner).getRegistry().getItems()) {
			if (!item.hasChildren() && !item.isDeleted()) {
				all.add(item);
			}
		}
		return all;
	}

	String summaryText() {
		Set<MindMapNode> chosen = FilterPanel.accessOf(owner).phaseFilter;
		if (chosen.isEmpty()) {
			return Strings.localize("All", TextStyle2.Sentence);
		}
		return FilterPanel.describe(chosen, choices());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Set<MindMapNode> chosen = FilterPanel.accessOf(owner).phaseFilter;
		List<MindMapNode> picked = owner.pick(Strings.localize("Items", TextStyle2.Sentence), choices(), chosen);
		if (picked != null) {
			chosen.clear();
			chosen.addAll(picked);
			((AbstractButton) e.getSource()).setText(summaryText());
		}
	}
}
