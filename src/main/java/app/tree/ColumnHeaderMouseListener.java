/*
 * Mouse listener on a table header. A press over column 0 clears the window's selected keys and
 * refreshes all table data. A press over any other column is passed to the panel's left
 * controller, but only when the panel is at level 1 and that controller is not null.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColumnHeaderMouseListener extends MouseAdapter {
    final LogWindow table;
    final GroupingPanel listener;

    ColumnHeaderMouseListener(LogWindow table, GroupingPanel listener) {
        this.table = table;
        this.listener = listener;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int col = LogWindow.getTableOf(table).getColumnIndexAtX(e.getX());
        if(col == 0) {
            LogWindow.getSelectedKeys(table).clear();
            LogWindow.getModel(table).fireTableDataChanged();
            return;
        }
        if(listener.getLevel() == 1 && listener.getLeftController() != null) {
            listener.getLeftController().columnSelected(LogWindow.getModel(table).getColumn(col));
        }
    }
}
