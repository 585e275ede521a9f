/*
 * Pressing the header over the select column clears the table panel's selection, unless the panel
 * is locked. It then fires a data change so the table refreshes every row's selection state.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class TableHeaderClickListener extends MouseAdapter {
	
	final ItemTablePanel tableView;
	final TableColumnModel columnModel;
	
	TableHeaderClickListener(ItemTablePanel tableView, TableColumnModel columnModel) {
		this.tableView = tableView;
		this.columnModel = columnModel;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		if (ItemTablePanel.isLocked(tableView))
			return;
		int viewColumn = columnModel.getColumnIndexAtX(event.getX());
		if (viewColumn != ItemTableModel.selectColumn)
			return;
		ItemTablePanel.selectionOf(tableView).clear();
		ItemTablePanel.modelOf(tableView).fireTableDataChanged();
	}
	
}
