package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The key of the tag list window: pressed on the tree it takes the selected names off their
 * items; pressed on the list it files the items selected in the tree under the selected names.
 */
class ActionHandler implements ActionListener {
	final TreeListWindow window;

	ActionHandler(TreeListWindow window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Nothing changes in a read-only window, whichever side the key is pressed on.
		if (TreeListWindow.accessReadOnly(window))
			return;
		TagStore store = TreeListWindow.accessStore(window);
		// A press on the tree removes names; a press anywhere else adds them.
		if (e.getSource() == TreeListWindow.accessTree(window)) {
			TreePath[] paths = TreeListWindow.accessTree(window).getSelectionPaths();
			// No selection gives null paths.
			if (paths == null)
				return;
			for (TreePath path : paths) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
				// Only a name row directly under an item row is taken off; any other selected row
				// is skipped.
				if (node.getUserObject() instanceof StringNode && parent != null && parent.getUserObject() instanceof MindMapNode) {
					MindMapNode item = (MindMapNode) parent.getUserObject();
					if (store.remove(item, node.getUserObject().toString()))
						TreeListWindow.accessRefreshItemChildren(window, item);
				}
			}
			return;
		}
		for (MindMapNode item : TreeListWindow.accessSelectedItems(window)) {
			boolean changed = false;
			for (String name : TreeListWindow.accessSelectedNames(window))
				changed |= store.add(item, name);
			if (changed)
				TreeListWindow.accessRefreshItemChildren(window, item);
		}
	}
}
