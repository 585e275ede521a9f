/*
 * Menu entry whose two constructors each wrap a different deletion in a Runnable. The private
 * constructor localizes the entry under the key "Delete" and keeps that job, and each press runs
 * it.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Row menu entry that takes the row's item out of the table; linked rows stay. */
class DeleteItem extends AbstractAction {
	private final Runnable job;

	DeleteItem(TableMouseHandler3 h) {
		this("Delete", () -> {
			// Special rows are skipped, so only an ordinary row's value is deleted.
			if (!TableMouseHandler3.isSpecialRow(h))
				TreeTablePanel2.getModel(h.owner).deleteItem(TableMouseHandler3.getValue(h));
		});
	}

	DeleteItem(RowContextMenuAdapter h) {
		this("Delete", () -> {
			JTable table = StyleSource.getTable(h.panel);
			// A read-only panel keeps its selected cells unchanged.
			if (!StyleSource.isReadOnly(h.panel))
				StyleSource.getModel(h.panel).clearCells(table.getSelectedRows(), table.getSelectedColumns());
		});
	}

	private DeleteItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
