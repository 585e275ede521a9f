/*
 * Both public constructors wrap their clearing job in a Runnable that actionPerformed runs.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a page that clears the outcomes of the selected cells. */
class ClearItem extends AbstractAction {
	private final Runnable job;

	ClearItem(TableCellMouseHandler h, String caption) {
		this(caption, () -> {
			// A read-only view leaves the list as it is.
			if (!DocumentView.isReadOnly(h.owner))
				h.owner.clearList();
		});
	}

	ClearItem(RowContextMenuAdapter h) {
		this("Clear", () -> {
			GridModel2 model = StyleSource.getModel(h.panel);
			if (StyleSource.isReadOnly(h.panel))
				return;
			// Builds every column index, 0 to count minus 1, so the whole clicked row is cleared.
			int[] columns = new int[model.getColumnCount()];
			for (int i = 0; i < columns.length; i++)
				columns[i] = i;
			model.clearCells(new int[] { RowContextMenuAdapter.getRow(h) }, columns);
		});
	}

	private ClearItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
