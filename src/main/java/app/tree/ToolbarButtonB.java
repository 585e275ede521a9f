package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button of the explorer window that closes the tree down to its groups. */
class ToolbarButtonB extends AbstractAction {
    final ExplorerWindow window;

    ToolbarButtonB(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Close all");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BaseTree tree = ExplorerWindow.getTree(window);
        // Runs from the bottom up so a collapse never shifts the rows still to visit; row 0 is
        // never collapsed.
        for (int row = tree.getRowCount() - 1; row > 0; row--)
            tree.collapseRow(row);
    }
}
