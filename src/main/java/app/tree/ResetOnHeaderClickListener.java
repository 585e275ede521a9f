/*
 * Listens for mouse presses on a table header and does nothing while the owner table is read-only.
 * The press's x position is mapped to a column through the column model. A press on the SELECTED
 * column clears the owner's selection set and fires a full data change so that every row repaints.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class ResetOnHeaderClickListener extends MouseAdapter {
    final TableWindow owner;
    final TableColumnModel columnModel;

    ResetOnHeaderClickListener(final TableWindow owner,
        final TableColumnModel model) {
        this.owner = owner;
        columnModel = model;
    }

    @Override
    public void mousePressed(final MouseEvent event) {
        if (TableWindow.isReadOnly(owner)) {
            return;
        }
        int pos = event.getX();
        int col = columnModel.getColumnIndexAtX(pos);
        if (col == Columns.SELECTED) {
            TableWindow.getSelection(owner).clear();
            TableWindow.getTableModel(owner).fireTableDataChanged();
        }
    }
}
