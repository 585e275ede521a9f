/*
 * A JTable that remembers its base row height and records whether any single row's height has
 * changed since the flag was last read.
 */
package app.tree;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class RowHeightTable extends JTable {
	private int baseRowHeight;
	private boolean rowHeightChanged = false;

	public RowHeightTable(TableModel tm) {
		super(tm);
		this.baseRowHeight = this.getRowHeight();
	}

	public void setBaseRowHeight(int h) {
		this.baseRowHeight = h;
		this.setRowHeight(this.baseRowHeight);
	}

	/**
	 * Only a real change sets the flag, so repeating the same height leaves it untouched.
	 */
	void updateRowHeight(int row, int h) {
		if (h != this.getRowHeight(row)) {
			this.setRowHeight(row, h);
			this.rowHeightChanged = true;
		}
	}

	/**
	 * Reads and clears the flag in one call, so each batch of height changes is reported once.
	 */
	public boolean consumeRowHeightChanged() {
		if (this.rowHeightChanged) {
			this.rowHeightChanged = false;
			return true;
		} else {
			return false;
		}
	}
}
