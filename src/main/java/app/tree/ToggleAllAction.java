package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button of the detail window that opens all rows of its tree, or closes them to the groups when all are open. */
class ToggleAllAction extends AbstractAction {
    final DetailWindow window;
    /**
     * Starts false, so the first press opens all rows.
     */
    private boolean open;

    ToggleAllAction(DetailWindow window) {
        this.window = window;
        Strings.localize(this, "Open or close all");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SelectableTreeRenderer tree = DetailWindow.getTreeView(window);
        open = !open;
        if (open) {
            // The row count is read again on each pass, so rows shown by opening their parent are
            // opened as well.
            for (int row = 0; row < tree.getRowCount(); row++)
                tree.expandRow(row);
        } else {
            // Closes from the bottom so rows not yet reached keep their numbers; row 0 stays open.
            for (int row = tree.getRowCount() - 1; row > 0; row--)
                tree.collapseRow(row);
        }
        DetailWindow.getTableModel(window).fireTableDataChanged();
    }
}
