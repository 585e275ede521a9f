/*
 * Flags its RowTableDialog as changed on every table model event, whatever rows or columns the
 * event covers; the stored JTable is not read here.
 */
package app.tree;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableModelChangeListener implements TableModelListener {
	JTable table;
	final RowTableDialog owner;

	TableModelChangeListener(RowTableDialog owner, JTable table) {
		this.owner = owner;
		this.table = table;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		owner.setChanged(true);
	}
}
