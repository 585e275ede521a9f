package app.tree;

import javax.swing.JPopupMenu;
import javax.swing.JTree;

/**
 * The context menu of a tree of names: opens the documentation of the selected
 * name ({@link CopyTreeNodeAction}).
 */
class TreePanel extends JPopupMenu {

	private final JTree tree;

	TreePanel(JTree tree) {
		this.tree = tree;
		// The action is handed the menu, not the tree; it reaches the tree through getTree.
		add(new CopyTreeNodeAction(this));
	}

	static JTree getTree(TreePanel panel) {
		return panel.tree;
	}
}
