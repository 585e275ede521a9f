package app.tree;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;

/** Entry of a {@link SelectionTree}'s pop-up menu: takes every item under the row clicked off the choice. */
class ClearAction extends AbstractAction {

	final TreePopupHandler owner;

	ClearAction(TreePopupHandler owner) {
		this.owner = owner;
		Strings.localize(this, "Clear");
	}

	/** The items under the row last clicked: an item's leaves, a group's, or at the root all. */
	static Collection<MindMapNode> membersOf(TreePopupHandler handler) {
		// A key clicked takes precedence over an item; with neither, the whole tree is meant.
		if (TreePopupHandler.getSelectedKey(handler) != null) {
			return SelectionTree.leafMembersOf(handler.owner, TreePopupHandler.getSelectedKey(handler));
		}
		if (TreePopupHandler.getSelectedItem(handler) != null) {
			return SelectionTree.groupMembersOf(handler.owner, TreePopupHandler.getSelectedItem(handler));
		}
		return SelectionTree.allMembersOf(handler.owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Removes the members from the shared selection, then repaints so the boxes show the
		// change.
		SelectionTree.selectionOf(owner.owner).removeAll(membersOf(owner));
		owner.owner.repaint();
	}
}
