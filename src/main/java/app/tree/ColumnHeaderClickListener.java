/*
 * Handles presses on a table header: the x position picks a column, and while the grouping panel
 * is at level 1 that column's definition goes to its right controller.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColumnHeaderClickListener extends MouseAdapter {
    final MainFrame6 table;
    final GroupingPanel controller;

    ColumnHeaderClickListener(MainFrame6 tableHolder, GroupingPanel groupingPanel) {
        this.table = tableHolder;
        this.controller = groupingPanel;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        String[] guard = Resources2.getHeaders();
        int x = mouseEvent.getX();
        int columnIndex = MainFrame6.getTable(this.table).getColumnModel().getColumnIndexAtX(x);
        Column column = MainFrame6.getModel(this.table).getColumnDef(columnIndex);
        // The first column clears the selection and refreshes the table; the method returns here
        // unless getHeaders gave null, and only then falls through to the column-selection step.
        if (columnIndex == 0) {
            MainFrame6.getSelection(this.table).clear();
            MainFrame6.getModel(this.table).fireTableDataChanged();
            if (guard != null) {
                return;
            }
        }
        if (this.controller.getLevel() == 1 && column != null) {
            this.controller.getRightController().selectColumn(column);
        }
    }
}
