package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that shows all the rows below the row. */
class RowExpandAction extends AbstractAction {
	private final TableMouseHandler h;

	RowExpandAction(TableMouseHandler h) {
		Strings.localize(this, "Expand all");
		this.h = h;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeItem row = TableMouseHandler.getTarget(h);
		// When there is no target row the entry does nothing.
		if (row != null) {
			// Expands the row and every row below it, per the class comment.
			h.table.setExpanded(row, true);
		}
	}
}
