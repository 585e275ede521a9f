package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that selects the row and all the rows below it. */
class RowSelectAction extends AbstractAction {
	private final TableMouseHandler h;

	RowSelectAction(TableMouseHandler h) {
		Strings.localize(this, "Select all");
		this.h = h;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeItem row = TableMouseHandler.getTarget(h);
		// When there is no target row the entry does nothing.
		if (row != null) {
			// Selects the row and every row below it, per the class comment.
			h.table.setSelected(row, true);
		}
	}
}
