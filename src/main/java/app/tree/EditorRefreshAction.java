/*
 * For each item node in the editor's map, shows a rule child only when the store holds that item
 * and rule pair. It then tells the tree model that the node's structure changed.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultTreeModel;

/** Shows under each item of the tree editor the rules the store holds for it now. */
class EditorRefreshAction extends AbstractAction {
	private final TreeEditorFrame owner;

	EditorRefreshAction(TreeEditorFrame owner) {
		super("Refresh");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ModifierRegistry store = TreeEditorFrame.storeOf(owner);
		DefaultTreeModel model = (DefaultTreeModel) TreeEditorFrame.treeOf(owner).getModel();
		for (Object o : TreeEditorFrame.nodeByItemOf(owner).entrySet()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
			VisibleTreeNode node = (VisibleTreeNode) entry.getValue();
			for (VisibleTreeNode child : node.getVisibleChildren()) {
				child.setVisible(store.contains((TreeNode5) entry.getKey(), (ScopeNode) child.getUserObject()));
			}
			// Fired once per item node, after all its children's visibility is set, so the tree
			// redraws that item's rule list.
			model.nodeStructureChanged(node);
		}
	}
}
