/*
 * On each press a new popup is built from the given nodes, with the pane's selected node disabled.
 * Choosing one asks the pane to show that node while keeping the current and focused sections of
 * the current panel's table model.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** A click on the category field of a grid window offers the categories to switch the view to. */
class NodeSelectionMouseListener extends MouseAdapter {

	private final ViewPane pane;
	private final Collection<TreeNode5> nodes;

	NodeSelectionMouseListener(ViewPane pane, Collection<TreeNode5> nodes) {
		this.pane = pane;
		this.nodes = nodes;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		JPopupMenu menu = new JPopupMenu();
		for (TreeNode5 node : nodes) {
			JMenuItem item = new JMenuItem(node.toString());
			// Compared by identity, so only the very object the pane holds as selected is
			// disabled.
			item.setEnabled(node != ViewPane.getSelectedNode(pane));
			item.addActionListener(a -> {
				// Read when the entry is chosen, so the sections are those shown at that moment.
				GridModel2 model = pane.getCurrentPanel().getTableModel();
				pane.show(node, model.getCurrentSection(), model.getFocusedSection());
			});
			menu.add(item);
		}
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
