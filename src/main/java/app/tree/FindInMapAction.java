package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Cell menu entry that goes to the next row of the same item, from the top again after the last. */
class FindInMapAction extends AbstractAction {
	private final TableMouseHandler h;

	FindInMapAction(TableMouseHandler h) {
		Strings.localize(this, "Find next");
		this.h = h;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeItem row = TableMouseHandler.getTarget(h);
		// The row's node is searched for when it has one, otherwise the row itself.
		Object item = row == null ? null : row.getNode() != null ? row.getNode() : row;
		// The search first runs after the clicked row and, if that fails, again from -1, the top.
		if (item != null && !h.table.reveal(item, TableMouseHandler.getRow(h))) {
			h.table.reveal(item, -1);
		}
	}
}
