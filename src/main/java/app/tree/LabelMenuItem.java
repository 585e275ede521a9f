package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a page that gives the pressed cell's item the level in the column's category. */
class LabelMenuItem extends AbstractAction {
	private final Runnable job;

	LabelMenuItem(TableCellMouseHandler h, Score score) {
		this(score.getLabel(), () -> {
			// Read-only is checked when the entry is chosen. The row and column are also read from
			// the handler then, not when the menu is built.
			if (!DocumentView.isReadOnly(h.owner))
				DocumentView.getTableModel(h.owner).setValueAt(score, TableCellMouseHandler.getRow(h), TableCellMouseHandler.getColumn(h));
		});
	}

	private LabelMenuItem(String key, Runnable job) {
		// The score's label serves as the key for localization.
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
