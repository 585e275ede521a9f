/*
 * Opens a context menu on right-click over a SelectionTree row and records the clicked node's user
 * object, which the menu actions read through the static getters.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreePopupHandler extends MouseAdapter {

	final SelectionTree owner;

	private MindMapNode selectedKey;
	private final JPopupMenu menu;
	private NamedElement selectedItem;

	TreePopupHandler(SelectionTree owner) {
		this.menu = new JPopupMenu();

		this.owner = owner;

		this.menu.add(new ToggleAction(this));

		// ClearAction is added only if paid mode is on when the handler is constructed.
		if (AppEdition.isPaidMode()) {
			this.menu.add(new ClearAction(this));
		}
	}

	@Override
	public void mousePressed(MouseEvent event) {
		int x = event.getX();
		int y = event.getY();

		int row = this.owner.getRowForLocation(x, y);

		TreePath jTreePath = this.owner.getPathForRow(row);
		// A click outside any row gives row -1, for which getPathForRow returns null.
		if (jTreePath == null) {
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTreePath
				.getLastPathComponent();

		if (event.getButton() != MouseEvent.BUTTON3) {
			return;
		}
		Object userObj = node.getUserObject();
		// Both fields are reset first, so the menu never sees a target from an earlier click; an
		// object of both types fills both fields.
		this.selectedItem = null;
		this.selectedKey = null;
		if (userObj instanceof NamedElement)
			this.selectedItem = (NamedElement) userObj;
		if (userObj instanceof MindMapNode)
			this.selectedKey = (MindMapNode) userObj;
		this.menu.show(this.owner, x, y);
	}

	static NamedElement getSelectedItem(TreePopupHandler handler) {
		return handler.selectedItem;
	}

	static MindMapNode getSelectedKey(TreePopupHandler handler) {
		return handler.selectedKey;
	}
}
