package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Cell menu entry that applies the row's topic, or else its item, in the table's category and the pressed column's section. */
class ScopeToggleItem extends AbstractAction {
	private final TableMouseHandler h;

	ScopeToggleItem(TableMouseHandler h) {
		Strings.localize(this, "Apply in category");
		this.h = h;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The context row is used when there is one; otherwise the parent.
		TreeItem row = TableMouseHandler.getContext(h) != null ? TableMouseHandler.getContext(h) : TableMouseHandler.getParent(h);
		Section section = TableContext.getModel(h.table).getColumnEntry(TableMouseHandler.getColumn(h));
		// Nothing is assigned without a row, outside a section column, or on a read-only table.
		if (row == null || section == null || TableContext.isReadOnly(h.table)) {
			return;
		}
		TableContext.getOwner(h.table).getContext().assign(TableContext.getScope(h.table), section, row);
		// Refreshed so the cell shows the new assignment at once.
		h.table.refresh();
	}
}
