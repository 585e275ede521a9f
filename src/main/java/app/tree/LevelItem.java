/*
 * Builds a menu action that gives a table cell a score, from one of three kinds of table mouse
 * handler. Each constructor wraps its handler's lookup and write in a Runnable, which
 * actionPerformed runs. The score's label goes to Strings.localize.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry that gives the row's item a level in the group of the pressed column. */
class LevelItem extends AbstractAction {
	private final Runnable job;

	LevelItem(TableMouseHandler5 h, Score score) {
		this(score.getLabel(), () -> {
			Item item = TableMouseHandler5.getSelected(h);
			Section group = TreeTablePanel3.getTableModel(h.owner).getGroupAt(TableMouseHandler5.getColumn(h));
			// Nothing is written without a selected item and a group under the pressed column, or
			// when the panel is read-only.
			if (item == null || group == null || TreeTablePanel3.isReadOnly(h.owner))
				return;
			TreeTablePanel3.getDocument(h.owner).getContext().setItemScore(item, TreeTablePanel3.getProject(h.owner), group, score);
			h.owner.clear();
		});
	}

	LevelItem(RowContextMenuAdapter h, Score score) {
		this(score.getLabel(), () -> {
			// On a read-only panel the entry does nothing; otherwise only the cell at the
			// handler's row and column gets the score.
			if (!StyleSource.isReadOnly(h.panel))
				StyleSource.getModel(h.panel).updateCells(score, new int[] { RowContextMenuAdapter.getRow(h) },
						new int[] { RowContextMenuAdapter.getColumn(h) }, false);
		});
	}

	LevelItem(TableMouseHandler h, Score score) {
		this(score.getLabel(), () -> TableContext.setScore(h.table, TableMouseHandler.getColumn(h), TableMouseHandler.getTarget(h), score));
	}

	private LevelItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
