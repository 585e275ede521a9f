/*
 * Reacts to mouse presses on a column header by finding the column under the pointer, toggling
 * that column in the owner's model and repainting the view. A press on the first column first
 * resets the model and fires a full data change, then toggles column 0 like any other.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColumnHeaderMouseHandler extends MouseAdapter {
    final ColumnTable owner;

    /**
     * Creates a new instance.
     */
    private ColumnHeaderMouseHandler(ColumnTable owner) {
        super();
        this.owner = owner;
    }

    public void mousePressed(MouseEvent event) {
        int xPos = event.getX();
        int index = ColumnTable.getTable(owner).getColumnIndexAtX(xPos);
        // getColumnIndexAtX gives a negative index when the pointer is past every column, so such
        // presses change nothing.
        if (index < 0)
            return;
        if (0 == index) {
            ColumnTable.getModel(owner).reset();
            ColumnTable.getModel(owner).fireTableDataChanged();
        }
        ColumnTable.getModel(owner).toggleColumn(index);
        ColumnTable.getView(owner).repaint();
    }

    ColumnHeaderMouseHandler(ColumnTable owner2, SyntheticMarker2 tag) {
        this(owner2);
    }
}
