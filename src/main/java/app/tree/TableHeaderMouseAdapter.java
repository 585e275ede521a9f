package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableHeaderMouseAdapter extends MouseAdapter {

    final TableHolder owner;

    final TreeModelBuilder2 selection;

    /**
     * A press on the first column clears the selection list; otherwise the
     * pressed column is handed to the builder's source selection.
     */
    TableHeaderMouseAdapter(TableHolder tableHolder, TreeModelBuilder2 modelBuilder) {
        owner = tableHolder;
        selection = modelBuilder;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        final int dsp = Engine.currentState();
        final int colx = TableHolder.getTable(owner).getColumnIndexAtX(e.getX());
        if (colx == TreeTableModel2.FIRST_INDEX) {
            TableHolder.getSelectionList(owner).clear();
            TableHolder.getModel(owner).fireTableDataChanged();
            if (dsp != 0) {
                return;
            }
        }

        if (selection.getLevel() == 1) {
            if (selection.getSourceColumns() != null) {
                SourceSelection sourceSelection = selection.getSourceColumns();
                ColumnDef col = TableHolder.getModel(owner).getColumnDef(colx);
                sourceSelection.accept(col);
            }
        }
    }

}
