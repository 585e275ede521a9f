/*
 * Reacts to presses on a MainFrame6 table by finding the column under the pointer from the press's
 * x position. A press on the first column clears the owner's selection and refreshes the model.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableHeaderMouseAdapter extends MouseAdapter {

    final MainFrame6 owner;

    final GroupingPanel selection;

    /**
     * A press on the first column clears the selection list; otherwise the
     * pressed column is handed to the builder's source selection.
     */
    TableHeaderMouseAdapter(MainFrame6 tableHolder, GroupingPanel modelBuilder) {
        owner = tableHolder;
        selection = modelBuilder;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        final int dsp = Engine.currentState();
        // Swing's getColumnIndexAtX returns -1 when x lies beyond every column.
        final int colx = MainFrame6.getTable(owner).getColumnModel().getColumnIndexAtX(e.getX());
        if (colx == TreeTableModel2.FIRST_INDEX) {
            MainFrame6.getSelection(owner).clear();
            MainFrame6.getModel(owner).fireTableDataChanged();
            // A nonzero Engine state ends handling right after the clear. At state 0, a
            // first-column press also goes on to the column selection below.
            if (dsp != 0) {
                return;
            }
        }

        // The column's definition reaches the LogWindow only when the panel is at level 1 and has
        // a right controller.
        if (selection.getLevel() == 1) {
            if (selection.getRightController() != null) {
                LogWindow sourceSelection = selection.getRightController();
                Column col = MainFrame6.getModel(owner).getColumnDef(colx);
                sourceSelection.selectColumn(col);
            }
        }
    }

}
