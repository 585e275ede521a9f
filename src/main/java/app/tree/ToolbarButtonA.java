package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button of the explorer window that opens the whole tree down to the level in its level field. */
class ToolbarButtonA extends AbstractAction {
    final ExplorerWindow window;

    ToolbarButtonA(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Open to level");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BaseTree tree = ExplorerWindow.getTree(window);
        // Every row visible now is listed, 0 to count minus 1, e.g. three rows give {0, 1, 2}; the
        // depth comes from the level field.
        int[] rows = new int[tree.getRowCount()];
        for (int i = 0; i < rows.length; i++)
            rows[i] = i;
        tree.expandRows(ExplorerWindow.getSearchField(window).getValue(), rows, true);
    }
}
