package app.tree;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * A panel showing a tree of names; its context menu opens the documentation
 * of the selected name ({@link CopyTreeNodeAction}).
 */
class TreePanel extends JPanel {

	private final JTree tree;

	TreePanel(JTree tree) {
		super(new BorderLayout());
		this.tree = tree;
		JPopupMenu menu = new JPopupMenu();
		menu.add(new CopyTreeNodeAction(this));
		tree.setComponentPopupMenu(menu);
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	static JTree getTree(TreePanel panel) {
		return panel.tree;
	}
}
