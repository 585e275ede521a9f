package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;

class TableRowClickListener extends MouseAdapter {
	final JTable table;
	/**
	 * Each element is a Vector for one table row, with its TreeNode4 at index 0.
	 */
	final Vector rows;
	final ItemSelectionTree selectionHandler;
	final ReportTable owner;

	TableRowClickListener(ReportTable owner, JTable table, Vector rows, ItemSelectionTree selectionHandler) {
		super();
		this.owner = owner;
		this.table = table;
		this.rows = rows;
		this.selectionHandler = selectionHandler;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Any exception, such as one raised when the click lands outside every row, ends the
		// handler without a selection.
		try {
			int row = table.rowAtPoint(e.getPoint());
			table.clearSelection();
			table.setRowSelectionInterval(row, row);
			TreeNode4 tnode = (TreeNode4)((Vector)rows.get(row)).get(0);
			selectionHandler.select(tnode);
		} catch (Exception exc) {
		}
	}
}
