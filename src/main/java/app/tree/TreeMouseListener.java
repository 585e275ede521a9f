package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Lets the right mouse button pick rows of a tree as the left one does: the row clicked
 * becomes the selection, or is added to it with Ctrl held.
 */
class TreeMouseListener extends MouseAdapter {
	private final JTree tree;

	TreeMouseListener(JTree tree) {
		this.tree = tree;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!SwingUtilities.isRightMouseButton(e))
			return;
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return;
		// Without Ctrl, a row already selected keeps the whole selection, so right-clicking inside
		// a multiple selection does not shrink it.
		if (e.isControlDown())
			tree.addSelectionPath(path);
		else if (!tree.isPathSelected(path))
			tree.setSelectionPath(path);
	}
}
