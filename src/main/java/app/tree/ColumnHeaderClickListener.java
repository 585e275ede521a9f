package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColumnHeaderClickListener extends MouseAdapter {
    final TableHolder table;
    final GroupingPanel controller;

    ColumnHeaderClickListener(TableHolder tableHolder, GroupingPanel groupingPanel) {
        this.table = tableHolder;
        this.controller = groupingPanel;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        String[] headers = Resources2.getHeaders();
        int x = mouseEvent.getX();
        int columnIndex = TableHolder.getTable(this.table).getColumnIndexAtX(x);
        Column column = TableHolder.getModel(this.table).getColumn(columnIndex);
        if (columnIndex == 0) {
            TableHolder.getSelection(this.table).clear();
            TableHolder.getModel(this.table).fireTableDataChanged();
            if (headers != null) {
                return;
            }
        }
        if (this.controller.getLevel() == 1 && column != null) {
            this.controller.getRightController().selectColumn(column);
        }
    }
}
