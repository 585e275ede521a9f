/*
 * Handles mouse presses on a ColumnTable2's table. A press that lands on a row in model column 0
 * runs handleSelection. A plain press selects that row and makes it the anchor. A shift press
 * spreads the anchor row's selection state over the rows between the anchor and the pressed row.
 * The event, pressed row and anchor are kept in fields that handleSelection and applySelection
 * read, and the model is told its data changed afterward.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowClickHandler extends MouseAdapter {

	final ColumnTable2 owner;

	private RowClickHandler(ColumnTable2 owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// Kept so that handleSelection can read the shift modifier from it.
		lastEvent = event;
		Point point = event.getPoint();
		pressedRow = ColumnTable2.getTable(owner).rowAtPoint(point);

		// rowAtPoint gives a negative value when the point is below the last row, so the press is
		// ignored.
		if (pressedRow < 0) {
			return;
		}

		int column = ColumnTable2.getTable(owner).columnAtPoint(point);
		// Converting to the model index keeps column 0 meaning the same column after the user
		// reorders columns.
		int modelCol = ColumnTable2.getTable(owner).convertColumnIndexToModel(column);

		if (modelCol == 0) {
			handleSelection();
		}
	}

	private void handleSelection() {
		int flag = Engine.getFlag();
		if ((lastEvent.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK) {
			// The anchor's current state is the value copied onto the range; anchorRow is -1 until
			// a plain press sets it.
			boolean current = ColumnTable2.getModel(owner).isSelected(anchorRow);

			range: {
				// The anchor row itself is excluded. With anchor 5 and a press on row 2, rows 2, 3
				// and 4 are updated.
				if (pressedRow < anchorRow) {
					for (int i = pressedRow; i < anchorRow; i++) {
						applySelection(i, current);
						if (flag != 0) {
							break range;
						}
					}
				}
				// Going downward runs from the pressed row back toward the anchor. With anchor 2
				// and a press on row 5, rows 5, 4 and 3 are updated.
				if (anchorRow < pressedRow) {
					for (int i = pressedRow; i > anchorRow; i--) {
						applySelection(i, current);
						if (flag != 0) {
							return;
						}
					}
				}
			}

			if (flag != 0) {
				ColumnTable2.getModel(owner).select(pressedRow);
				anchorRow = pressedRow;
			}
		} else {
			ColumnTable2.getModel(owner).select(pressedRow);
			anchorRow = pressedRow;
		}

		ColumnTable2.getModel(owner).fireTableDataChanged();
	}

	/**
	 * A true state sets the row selected; a false state toggles the row instead of clearing it.
	 */
	private void applySelection(int row, boolean state) {
		int flag = Engine.getFlag();
		if (state) {
			ColumnTable2.getModel(owner).setSelected(row, state);
			if (flag == 0) {
				return;
			}
		}
		ColumnTable2.getModel(owner).toggle(row);
	}

	RowClickHandler(ColumnTable2 owner, SyntheticMarker2 tag) {
		this(owner);
	}

	private MouseEvent lastEvent;
	/**
	 * -1 until the first plain press on column 0 sets a real anchor.
	 */
	private int anchorRow = -1;
	private int pressedRow;
}
