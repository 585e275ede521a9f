package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the topic window that opens all rows of the current section. */
class ViewAction extends AbstractAction {
    final ContentParent window;

    ViewAction(ContentParent window) {
        this.window = window;
        Strings.localize(this, "Open all");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        javax.swing.JTree tree = window.currentPanel().getTree();
        // The row count is read on every pass. Expanding a row adds its children as rows, so they
        // are expanded too and the whole tree opens.
        for (int row = 0; row < tree.getRowCount(); row++)
            tree.expandRow(row);
    }
}
