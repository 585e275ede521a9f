package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class TableHeaderClickListener extends MouseAdapter {
	
	final SaveDialog tableView;
	final TableColumnModel columnModel;
	
	TableHeaderClickListener(SaveDialog tableView, TableColumnModel columnModel) {
		this.tableView = tableView;
		this.columnModel = columnModel;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		if (SaveDialog.isReadOnly(tableView))
			return;
		int viewColumn = columnModel.getColumnIndexAtX(event.getX());
		if (viewColumn != ItemTableModel.selectColumn)
			return;
		SaveDialog.getSelection(tableView).clear();
		SaveDialog.getTableModel(tableView).fireTableDataChanged();
	}
	
}
