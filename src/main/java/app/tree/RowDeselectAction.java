package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that deselects the row and all the rows below it. */
class RowDeselectAction extends AbstractAction {
	private final TableMouseHandler h;

	RowDeselectAction(TableMouseHandler h) {
		Strings.localize(this, "Deselect all");
		this.h = h;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeItem row = TableMouseHandler.getTarget(h);
		// With no row under the pointer the entry does nothing.
		if (row != null) {
			// Deselects the row and every row below it, per the class comment.
			h.table.setSelected(row, false);
		}
	}
}
