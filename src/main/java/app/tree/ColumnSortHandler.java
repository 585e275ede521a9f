/*
 * Mouse listener for a table header: a press over the first view column empties the owner's item
 * collection and fires a full data change on the owner's table model, so every row redraws.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class ColumnSortHandler extends MouseAdapter
{
    final MainWindow owner;

    ColumnSortHandler(MainWindow mainWindow)
    {
        owner = mainWindow;
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        int x = event.getX();

        TableColumnModel columnModel = MainWindow.getColumnModel(owner);

        // getColumnIndexAtX returns -1 when x lies past the last column, so such presses do
        // nothing.
        int columnIndex = columnModel.getColumnIndexAtX(x);

        if (columnIndex == 0)
        {
            MainWindow.getItems(owner).clear();

            MainWindow.getTableModel(owner).fireTableDataChanged();
        }
    }
}
