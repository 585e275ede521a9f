/*
 * Mouse handler for the owner's table that keeps the owner's item collection in step with row
 * clicks. A press in model column 0 toggles the row's value in or out of the collection. With
 * Shift held, it instead copies the anchor row's membership onto the rows between the anchor and
 * the clicked row. A press in model column 1 is passed to the owner's tree. The last plainly
 * toggled row becomes the anchor for later Shift ranges.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowSelectHandler extends MouseAdapter
{
    /**
     * Kept so handleToggle can read the Shift modifier of the press being handled.
     */
    private MouseEvent pressEvent;
    /**
     * View row under the last press, or -1 when the press hit no row.
     */
    private int row;
    /**
     * Stays -1 until the first non-Shift toggle sets it.
     */
    private int anchorRow;

    final MainWindow owner;

    private RowSelectHandler(MainWindow mainWindow)
    {
        anchorRow = -1;

        owner = mainWindow;
    }

    RowSelectHandler(MainWindow mainWindow, ColumnSortHandler accessTag)
    {
        this(mainWindow);
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        pressEvent = event;

        Point position = event.getPoint();

        row = MainWindow.getTable(owner).rowAtPoint(position);

        // Presses below the last row give -1 and are ignored, as are presses whose column maps to
        // neither model column 0 nor 1.
        if (row < 0) { return; }

        int column = MainWindow.getTable(owner).columnAtPoint(position);

        // Mapping to the model index ties the behaviour to the column's data even after the user
        // drags the columns into another order.
        int modelIndex = MainWindow.getTable(owner).convertColumnIndexToModel(column);

        if (modelIndex == 0)
        {
            handleToggle();
        }

        if (modelIndex == 1)
        {
            handleSelect(event);
        }
    }

    private void handleSelect(MouseEvent event)
    {
        // The tree decides whether the press changed anything, and the table is refreshed only
        // when it reports true.
        if (MainWindow.getTree(owner).handleMouseSelection(event,
            MainWindow.getTable(owner), row))
            MainWindow.getTableModel(owner).fireTableDataChanged();
    }

    private void handleToggle()
    {
        int[] guard = Entry.getFlags();

        boolean shiftPressed = (pressEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK;

        if (shiftPressed)
        {
            Object rowValue = MainWindow.getTableModel(owner).valueAt(
                anchorRow);

            // The anchor row's current membership, not the clicked row's, is what gets copied
            // across the range.
            boolean contains = MainWindow.getItems(owner).contains(rowValue);

            // Example: anchor 4 and click 1 visit rows 1, 2, 3, while anchor 2 and click 5 visit
            // 5, 4, 3. The clicked row is included, but the anchor is not, since it already has
            // the state being copied.
            if (row < anchorRow)
            {
                for (int index = row; index < anchorRow; index++)
                {
                    setRowSelected(contains, MainWindow.getTableModel(
                        owner).valueAt(index));

                    if (guard == null)
                    {
                        break;
                    }
                }
            }

            if (anchorRow < row)
            {
                for (int index = row; index > anchorRow; index--)
                {
                    setRowSelected(contains, MainWindow.getTableModel(
                        owner).valueAt(index));

                    if (guard == null)
                    {
                        return;
                    }
                }
            }

            if (guard != null)
            {
                // Returning here skips the anchor update below, so repeated Shift-clicks all
                // extend from the same anchor.
                MainWindow.getTableModel(owner).fireTableDataChanged();

                return;
            }
        }

        Object rowValue = MainWindow.getTableModel(owner).valueAt(row);

        if (MainWindow.getItems(owner).contains(rowValue))
        {
            MainWindow.getItems(owner).remove(rowValue);

            if (guard == null)
            {
                MainWindow.getItems(owner).add(rowValue);
            }
        }
        else
        {
            MainWindow.getItems(owner).add(rowValue);
        }

        anchorRow = row;

        MainWindow.getTableModel(owner).fireTableDataChanged();
    }

    /**
     * Adds the value when selected is true; otherwise it removes it.
     */
    private void setRowSelected(boolean selected, Object rowValue)
    {
        int[] guard = Entry.getFlags();

        if (selected)
        {
            MainWindow.getItems(owner).add(rowValue);

            if (guard != null) { return; }
        }

        MainWindow.getItems(owner).remove(rowValue);
    }
}
