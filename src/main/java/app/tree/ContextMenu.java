package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The popup menu of a tree: a right click selects the row under the mouse, unless it is
 * selected already, and shows the menu its builder makes for the selection. A project that
 * may not be changed gets no menu.
 */
class ContextMenu extends MouseAdapter {

	private final DocumentViewer app;
	private final JTree tree;
	private ContextMenuBuilder builder;

	ContextMenu(DocumentViewer app, JTree tree) {
		this.app = app;
		this.tree = tree;
	}

	void setMenuBuilder(ContextMenuBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		show(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		show(e);
	}

	private void show(MouseEvent e) {
		// There is no menu without a builder or when the project may not be changed.
		if (!e.isPopupTrigger() || builder == null || !DocumentViewer.isAllowed(app))
			return;
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		// A click outside every row shows nothing.
		if (path == null)
			return;
		// A right click on a row that is already selected keeps a multi-row selection.
		if (!tree.isPathSelected(path))
			tree.setSelectionPath(path);
		builder.build().show(tree, e.getX(), e.getY());
	}
}
