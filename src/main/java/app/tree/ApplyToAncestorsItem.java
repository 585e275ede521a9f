package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Cell menu entry that gives the rows above the pressed row the row's score in the column's section. */
class ApplyToAncestorsItem extends AbstractAction {
	private final TableMouseHandler h;

	ApplyToAncestorsItem(TableMouseHandler h) {
		Strings.localize(this, "Apply to parents");
		this.h = h;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int column = TableMouseHandler.getColumn(h);
		TreeItem row = TableMouseHandler.getTarget(h);
		Score score = TableContext.getScore(h.table, column, row);
		if (score == null) {
			return;
		}
		// Starts at the parent and stops past the root, so the pressed row and the rows below it
		// are untouched.
		for (TreeItem up = row.getParent(); up != null; up = up.getParent()) {
			TableContext.setScore(h.table, column, up, score);
		}
	}
}
