/*
 * Hides a table column given its model index, first translating it to the column's current view
 * position, which differs once columns are reordered.
 */
package app.tree;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class TableColumnRemover {
    public static void removeViewColumn(JTable table, int modelCol) {
        int viewCol = table.convertColumnIndexToView(modelCol);
        TableColumn column = table.getColumnModel().getColumn(viewCol);
        table.removeColumn(column);
    }
}
