package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColumnHeaderMouseListener extends MouseAdapter {
    final StatusModel table;
    final TreeModelBuilder2 listener;

    ColumnHeaderMouseListener(StatusModel table, TreeModelBuilder2 listener) {
        this.table = table;
        this.listener = listener;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int col = StatusModel.getTableOf(table).getColumnIndexAtX(e.getX());
        if(col == 0) {
            StatusModel.getSelectedKeys(table).clear();
            StatusModel.getModel(table).fireTableDataChanged();
            return;
        }
        if(listener.getLevel() == 1 && listener.getSourceModel() != null) {
            listener.getSourceModel().onColumnSelected(StatusModel.getModel(table).getColumnAt(col));
        }
    }
}
