/*
 * Attaches every selected rule to every selected item of the tree editor, then expands each item's
 * node. It does nothing while the editor is read-only.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

/** Gives the items selected on the left the rules selected on the right, and opens their nodes. */
class EditorExpandAction extends AbstractAction {
	private final TreeEditorFrame owner;

	EditorExpandAction(TreeEditorFrame owner) {
		super("Add");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (TreeEditorFrame.isReadOnly(owner)) {
			return;
		}
		TreeEditorFrame.runUpdateSelectedItems(owner);
		TreeEditorFrame.runUpdateSelectedRules(owner);
		for (Object item : TreeEditorFrame.selectedItemsOf(owner)) {
			for (Object rule : TreeEditorFrame.selectedRulesOf(owner)) {
				TreeEditorFrame.runAttachRule(owner, (TreeNode5) item, (ScopeNode) rule);
			}
			// An item with no node in the map only gets its rules, with nothing expanded; 2 items
			// and 3 rules make 6 attach calls.
			VisibleTreeNode node = (VisibleTreeNode) TreeEditorFrame.nodeByItemOf(owner).get(item);
			if (node != null) {
				TreeEditorFrame.treeOf(owner).expandPath(new TreePath(node.getPath()));
			}
		}
	}
}
