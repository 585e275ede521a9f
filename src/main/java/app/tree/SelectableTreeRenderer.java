/*
 * Lets one tree act as a table cell renderer, so it can draw a table's hierarchy column row by
 * row. Each render call records the row, and paint fills that row's background, then shifts the
 * graphics up by row times rowHeight so only that tree row lands in the cell. Selection is kept as
 * a BitSet of row numbers: handleRowClick updates it and applySelection copies it into both the
 * table and the tree. setRowHeight keeps rowHeight in step, and setBounds and paint depend on it.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class SelectableTreeRenderer extends ExpandableTree implements TableCellRenderer {
	/**
	 * A copy of the row height made by setRowHeight, used for the one-row bounds and the paint
	 * offset.
	 */
	private int rowHeight;
	private BitSet selectedRows = new BitSet();
	private int rowIndex;
	/**
	 * The last clicked row and the start of shift ranges; it is -1 until the first single click.
	 */
	private int anchorRow = -1;
	/**
	 * Subtracted from the table row to get the tree row.
	 */
	private int rowOffset = 0;
	private FlatTreeTableModel backgroundPainter;
	private RowOverlay overlayPainter;

	public SelectableTreeRenderer(ObjectTreeModel tm) {
		super(tm);
	}

	public void setBackgroundPainter(FlatTreeTableModel painter) {
		this.backgroundPainter = painter;
	}

	/**
	 * A single click changes the selection, moves anchorRow to the clicked row and returns false.
	 * Ctrl toggles the row, shift selects from the anchor to the row, and a plain click selects
	 * only the row. A double or longer click selects only the row, toggles its expansion and
	 * returns true.
	 */
	public boolean handleRowClick(MouseEvent event, JTable table, int row) {
		String[] strings = BaseNode.getStrings();
		if (event.getClickCount() == 1) {
			if (event.isControlDown()) {
				if (this.selectedRows.get(row)) {
					this.selectedRows.clear(row);
					if (strings != null) {
						this.applySelection(table, this.selectedRows);
						this.anchorRow = row;
						return false;
					}
				}

				this.selectedRows.set(row);
				if (strings != null) {
					this.applySelection(table, this.selectedRows);
					this.anchorRow = row;
					return false;
				}
			}

			if (event.isShiftDown()) {
				this.selectedRows.clear();
				// With no anchor yet, a shift click acts like a plain click.
				if (this.anchorRow < 0) {
					this.selectedRows.set(row);
					if (strings != null) {
						this.applySelection(table, this.selectedRows);
						this.anchorRow = row;
						return false;
					}
				}

				if (this.anchorRow < row) {
					// flip on the just-cleared set turns on the inclusive range; with anchor 2 and
					// a click on row 5, flip(2, 6) sets rows 2 to 5.
					this.selectedRows.flip(this.anchorRow, row + 1);
					if (strings != null) {
						this.applySelection(table, this.selectedRows);
						this.anchorRow = row;
						return false;
					}
				}

				// This handles a click at or above the anchor: with row 1 and anchor 4, flip(1, 5)
				// sets rows 1 to 4.
				this.selectedRows.flip(row, this.anchorRow + 1);
				if (strings != null) {
					this.applySelection(table, this.selectedRows);
					this.anchorRow = row;
					return false;
				}

				this.selectedRows.clear();
				this.selectedRows.set(row);
			} else {
				this.selectedRows.clear();
				this.selectedRows.set(row);
			}

			this.applySelection(table, this.selectedRows);
			this.anchorRow = row;
			return false;
		} else {
			this.selectedRows.clear();
			this.selectedRows.set(row);
			this.applySelection(table, this.selectedRows);
			// An expanded row is collapsed and any other row is expanded.
			if (this.isExpanded(row)) {
				this.collapseRow(row);
				if (strings != null) {
					return true;
				}
			}

			this.expandRow(row);
			return true;
		}
	}

	/**
	 * Clears both selections, then adds each set bit from nextSetBit as a one-row interval to the
	 * table and to the tree, so both show exactly the rows in the set.
	 */
	private void applySelection(JTable table, BitSet rows) {
		table.clearSelection();
		String[] strings = BaseNode.getStrings();
		this.clearSelection();
		int i = -1;

		do {
			if ((i = rows.nextSetBit(i + 1)) < 0) {
				if (strings == null) {
					continue;
				}

				if (strings != null) {
					break;
				}
			}

			table.addRowSelectionInterval(i, i);
			this.addSelectionRow(i);
		} while (strings != null);

		table.repaint();
	}

	@Override
	public void setRowHeight(int h) {
		this.rowHeight = h;
		super.setRowHeight(h);
	}

	@Override
	public void setBounds(int x, int ignoredY, int w, int ignoredH) {
		super.setBounds(x, 0, w, this.rowHeight);
	}

	@Override
	public void paint(Graphics g) {
		// The stripe color alternates with the row's parity, and then the background painter and
		// the overlay may each replace it.
		Color base = Strings.stripes[this.rowIndex & 1];
		if (this.backgroundPainter != null) {
			base = this.backgroundPainter.colorFor(this.rowIndex, base);
		}

		if (this.overlayPainter != null) {
			base = this.overlayPainter.apply(this.rowIndex, base);
		}

		g.setColor(base);
		Rectangle b = this.getBounds();
		g.fillRect(0, 0, b.width, b.height);
		// Moves the origin up so that painting the whole tree shows row rowIndex in the cell; row
		// 3 at height 20 draws from y -60.
		g.translate(0, -this.rowIndex * this.rowHeight);
		super.paint(g);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col) {
		// Only the row is recorded; the same component serves every cell and is drawn by paint.
		this.rowIndex = row - this.rowOffset;
		return this;
	}
}
