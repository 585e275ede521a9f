package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that goes to the row of the topic or item the row stands in. */
class RowJumpAction extends AbstractAction {
	private final TableMouseHandler h;

	RowJumpAction(TableMouseHandler h) {
		Strings.localize(this, "Go to parent");
		this.h = h;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeItem row = TableMouseHandler.getTarget(h);
		// A row without a parent has nowhere to go, so the entry then does nothing.
		if (row != null && row.getParent() != null) {
			h.table.reveal(row.getParent(), -1);
		}
	}
}
