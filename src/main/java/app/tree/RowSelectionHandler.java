/*
 * Handles mouse presses on a TimeModel's table and acts only on presses in model column 0 of an
 * existing row. A plain press toggles that row's check and makes it the anchor. A Shift press
 * copies the anchor row's check state onto the rows between the pressed row and the anchor.
 * anchorRow persists between presses. The check model is notified of changed data after every
 * handled press.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowSelectionHandler extends MouseAdapter
{
	/**
	 * Stays -1 until the first press that toggles a row; each later toggle moves it.
	 */
	private int anchorRow = -1;
	private MouseEvent event;
	private int row;

	final TimeModel table;

	RowSelectionHandler(TimeModel timeModel)
	{
		super();
		table = timeModel;
	}

	@Override
	public void mousePressed(MouseEvent mouseEvent)
	{
		this.event = mouseEvent;
		Point p = mouseEvent.getPoint();
		row = table.getTable().rowAtPoint(p);
		if (row < 0)
		{
			return;
		}
		int column = table.getTable().columnAtPoint(p);
		// Converting the view column to the model column means the check column is still found
		// after columns are dragged around.
		column = table.getTable().convertColumnIndexToModel(column);
		if (column == 0)
		{
			handleSelection();
		}
	}

	private void handleSelection()
	{
		String[] strings = Resources2.getState();
		// Shift held: extend the anchor row's check state over the clicked range
		if ((this.event.getModifiersEx() & 64) == 64)
		{
			// Rows take the anchor's state rather than flipping. With anchor 2 checked and a press
			// on row 5, rows 5, 4 and 3 become checked.
			boolean selected = table.getCheckModel().isChecked(anchorRow);
			int index;
			range:
			{
				if (row < anchorRow)
				{
					index = row;
					do
					{
						if (index >= anchorRow)
						{
							break;
						}
						applySelection(index, selected);
						++index;
						if (strings == null)
						{
							break range;
						}
					}
					while (strings != null);
				}
				if (anchorRow < row)
				{
					index = row;
					do
					{
						if (index <= anchorRow)
						{
							break;
						}
						applySelection(index, selected);
						--index;
						if (strings == null)
						{
							return;
						}
					}
					while (strings != null);
				}
			}
			if (strings == null)
			{
				table.getCheckModel().toggle(row);
				anchorRow = row;
			}
		}
		else
		{
			table.getCheckModel().toggle(row);
			anchorRow = row;
		}
		// Fired on both paths, so listeners such as the table refresh the changed check cells.
		table.getCheckModel().fireTableDataChanged();
	}

	/**
	 * True marks the row through setChecked; false clears it through clearChecked.
	 */
	private void applySelection(int rowIndex, boolean selected)
	{
		String[] strings = Resources2.getState();
		if (selected)
		{
			table.getCheckModel().setChecked(rowIndex, selected);
			if (strings != null)
			{
				return;
			}
		}
		table.getCheckModel().clearChecked(rowIndex);
	}
}
