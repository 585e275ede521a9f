/*
 * Mouse listener for a report JTable. On a click it selects the clicked row and passes the Item
 * held in that row's first rowData cell to the owner's controller.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;

class RowClickListener extends MouseAdapter {
    final JTable table;
    /**
     * Each element is a row Vector whose first entry is an Item, indexed by the table row.
     */
    final Vector rowData;
    final ReportTable owner;

    RowClickListener(final ReportTable owner, JTable table, Vector rowData) {
        this.owner = owner;
        this.table = table;
        this.rowData = rowData;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            // Get the row at the click point
            int row = table.rowAtPoint(e.getPoint());

            // Update table selection to row
            table.clearSelection();
            // A click below the last row gives -1 from rowAtPoint. setRowSelectionInterval then
            // throws, and the catch ignores the click.
            table.setRowSelectionInterval(row, row);

            // Select the clicked item
            Vector vector = (Vector) rowData.get(row);
            Item item = (Item) vector.get(0);
            ReportTable.getController(owner).selectItem(item);
        } catch (Exception ex) {}
    }
}
