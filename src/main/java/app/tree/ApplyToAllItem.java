package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Cell menu entry that gives every row of the table the pressed row's score in the column's section. */
class ApplyToAllItem extends AbstractAction {
	private final TableMouseHandler h;

	ApplyToAllItem(TableMouseHandler h) {
		Strings.localize(this, "Apply to all");
		this.h = h;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int column = TableMouseHandler.getColumn(h);
		Score score = TableContext.getScore(h.table, column, TableMouseHandler.getTarget(h));
		// An empty cell is not spread, and every row keeps its score.
		if (score == null) {
			return;
		}
		// The pressed row is among all the items, so it is set to its own score again.
		for (TreeItem item : TableContext.getItemList(h.table).getAllItems()) {
			TableContext.setScore(h.table, column, item, score);
		}
	}
}
