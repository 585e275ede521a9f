package app.tree;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Set;

import javax.swing.AbstractAction;

/**
 * Entry of a {@link SelectionTree}'s pop-up menu: turns the choice of each item under the row
 * clicked over, choosing those that were not chosen and taking off those that were.
 */
class ToggleAction extends AbstractAction {

	final TreePopupHandler owner;

	ToggleAction(TreePopupHandler owner) {
		this.owner = owner;
		Strings.localize(this, "Toggle");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Collection<MindMapNode> members = ClearAction.membersOf(owner);
		Set<MindMapNode> selection = SelectionTree.selectionOf(owner.owner);
		for (MindMapNode member : members) {
			// remove is false only when the member was not chosen, so one pass turns each member
			// over.
			if (!selection.remove(member)) {
				selection.add(member);
			}
		}
		// The selection set is changed directly with no events fired, so the tree has to be
		// repainted.
		owner.owner.repaint();
	}
}
