package app.tree;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Popup entry of the table window's other rows: gives every slot under the row the values
 * stored for its item at the same level.
 */
class RowMenuAction extends AbstractAction {
	final TableMouseHandler4 handler;

	RowMenuAction(TableMouseHandler4 handler) {
		this.handler = handler;
		Strings.localize(this, "Take stored values");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A read-only table keeps its values; nothing is copied.
		if (TableWindow.isReadOnly(handler.table))
			return;
		TreePath path = TableWindow.getList(handler.table).getPathForRow(TableMouseHandler4.getRow(handler));
		if (path == null)
			return;
		// The preorder walk covers the pressed row itself and every row below it, at any depth.
		Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) path.getLastPathComponent()).preorderEnumeration();
		while (nodes.hasMoreElements()) {
			Object value = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
			// Only label rows that have a slot take values; all other rows are passed over.
			if (value instanceof TreeLabel && ((TreeLabel) value).getSlot() != null)
				TableMouseHandler4.copySlot(handler, ((TreeLabel) value).getSlot());
		}
		// Fired once, after the walk, so all the copied slots are redrawn together.
		TableWindow.getTableModel(handler.table).fireTableDataChanged();
	}
}
