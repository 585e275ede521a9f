package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that goes to the first row of the row's item. */
class RowLocateAction extends AbstractAction {
	private final TableMouseHandler h;

	RowLocateAction(TableMouseHandler h) {
		Strings.localize(this, "Locate item");
		this.h = h;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeItem row = TableMouseHandler.getTarget(h);
		if (row != null) {
			// A row with no node of its own is revealed itself instead.
			h.table.reveal(row.getNode() != null ? row.getNode() : row, -1);
		}
	}
}
