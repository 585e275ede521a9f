/*
 * Resets the table model when the first column's header is pressed, and selects and repaints the
 * pressed column otherwise.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColumnHeaderClickHandler extends MouseAdapter {
    final TimeModel owner;

    private ColumnHeaderClickHandler(TimeModel owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        String[] markers = MarkerSource.currentMarkers();
        int x = e.getX();
        // Gives -1 when x lies outside every column, which the check below ignores.
        int col = TimeModel.getColumnModel(this.owner).getColumnIndexAtX(x);
        if (col >= 0) {
            if (col == 0) {
                TimeModel.getTableModel(this.owner).reset();
                TimeModel.getTableModel(this.owner).fireTableDataChanged();
                // When markers are present, a first-column press stops after the reset; otherwise
                // it also selects column 0.
                if (markers != null) {
                    return;
                }
            }
            TimeModel.getTableModel(this.owner).selectColumn(col);
            TimeModel.getHeader(this.owner).repaint();

        }
    }

    ColumnHeaderClickHandler(TimeModel owner, AccessTag tag) {
        this(owner);
    }
}
