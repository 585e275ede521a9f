package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Popup entry of the table window's slot rows: gives the slot the values stored for its item at the same level. */
class CellMenuAction extends AbstractAction {
	final TableMouseHandler4 handler;

	CellMenuAction(TableMouseHandler4 handler) {
		this.handler = handler;
		Strings.localize(this, "Take stored values");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Columns model = TableWindow.getTableModel(handler.table);
		Slot slot = model.getSlotAt(TableMouseHandler4.getRow(handler));
		// With no slot at the row, or a read-only table, nothing changes.
		if (slot == null || TableWindow.isReadOnly(handler.table))
			return;
		TableMouseHandler4.copySlot(handler, slot);
		// All rows are redrawn, since the copy may change any of the slot's values.
		model.fireTableDataChanged();
	}
}
