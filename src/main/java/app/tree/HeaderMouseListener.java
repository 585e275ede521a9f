/*
 * Handles presses on a ColumnTable2 header: the press's x position is mapped to a column index,
 * presses outside any column are ignored, and otherwise the owner's model is sorted by that column
 * and the table repainted.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderMouseListener extends MouseAdapter {
    final ColumnTable2 owner;

    HeaderMouseListener(ColumnTable2 columnTable2, SyntheticMarker2 constructorMarker) {
        this(columnTable2);
    }

    private HeaderMouseListener(ColumnTable2 columnTable2) {
        this.owner = columnTable2;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        int count = Markers.getMarker();
        int x = mouseEvent.getX();
        int column = ColumnTable2.getHeaderOf(this.owner).getColumnIndexAtX(x);
        if (column < 0) {
            return;
        }
        // Column 0 first resets the model and fires a full data change; when the marker count is
        // nonzero it stops there without sorting.
        if (column == 0) {
            ColumnTable2.getModelOf(this.owner).reset();
            ColumnTable2.getModelOf(this.owner).fireTableDataChanged();
            if (count != 0) {
                return;
            }
        }
        ColumnTable2.getModelOf(this.owner).sortByColumn(column);
        ColumnTable2.getTableOf(this.owner).repaint();
    }
}
