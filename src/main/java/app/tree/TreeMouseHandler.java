package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Double clicks on the explorer frame's left tree: on a slot's row they take its level off the
 * item; on other rows they give the items under the row the levels selected on the right.
 */
class TreeMouseHandler extends MouseAdapter {
	final ExplorerFrame frame;

	TreeMouseHandler(ExplorerFrame frame, Object unused) {
		this.frame = frame;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Single clicks and clicks on a read-only frame do nothing.
		if (e.getClickCount() < 2 || ExplorerFrame.isReadOnly(frame))
			return;
		BaseTree tree = ExplorerFrame.getLeftTree(frame);
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		// A click below or beside the rows gives no path and is ignored.
		if (path == null)
			return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		// A slot's row carries a TreeLabel user object; any other row attaches the selected
		// levels.
		if (node.getUserObject() instanceof TreeLabel)
			ExplorerFrame.detachOf(frame, node);
		else
			ExplorerFrame.attachSelected(frame);
	}
}
