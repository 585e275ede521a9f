package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that hides all the rows below the row. */
class RowCollapseAction extends AbstractAction {
	private final TableMouseHandler h;

	RowCollapseAction(TableMouseHandler h) {
		Strings.localize(this, "Collapse all");
		this.h = h;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeItem row = TableMouseHandler.getTarget(h);
		// With no row under the menu, nothing happens.
		if (row != null) {
			h.table.setExpanded(row, false);
		}
	}
}
