/*
 * Handles presses on a schedule table's header. A press on the selection column clears every
 * checked entry and repaints the table. A press on another column asks the table model to sort by
 * that column's index.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class TableHeaderSortListener extends MouseAdapter {
    final ScheduleFrame table;

    private TableHeaderSortListener(ScheduleFrame table) {
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int[] marks = ClickMarker.getMarks();
        int x = e.getX();
        TableColumnModel modelColumn = ScheduleFrame.getTable(table).getColumnModel();
        int viewCol = modelColumn.getColumnIndexAtX(x);
        // getColumnIndexAtX gives -1 to the right of the last column, so those presses are
        // ignored.
        if (viewCol < 0) return;

        if (viewCol == RecordTableModel.selectedColumn) {
            // Clearing the shared checked set unchecks all rows at once, and the following
            // data-changed event makes them repaint.
            ScheduleFrame.getEntries(table).clear();
            ScheduleFrame.getTableModel(table).fireTableDataChanged();
            if (marks != null) return;
        }

        ScheduleFrame.getTableModel(table).sort(viewCol);
    }

    TableHeaderSortListener(ScheduleFrame table, ScheduleMarker marker) {
        this(table);
    }
}
