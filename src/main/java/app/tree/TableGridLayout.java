package app.tree;

import info.clearthought.layout.TableLayout;

/**
 * The table layout the grid panels use: column and row sizes (-2 for a
 * component's preferred size, -1 to fill), components placed by constraints
 * "column, row, horizontal alignment, vertical alignment".
 */
public class TableGridLayout extends TableLayout {
	/**
	 * Sizes and constraints follow TableLayout; the methods below only give its counts and gaps
	 * other names.
	 */
	public TableGridLayout(double[] columns, double[] rows) {
		super(columns, rows);
	}

	public int getColumnCount() {
		return getNumColumn();
	}

	public int getRowCount() {
		return getNumRow();
	}

	public void setHorizontalGap(int gap) {
		setHGap(gap);
	}

	public void setVerticalGap(int gap) {
		setVGap(gap);
	}
}
