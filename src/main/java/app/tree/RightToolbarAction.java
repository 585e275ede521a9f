package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button of the match window that opens all rows of its right tree. */
class RightToolbarAction extends AbstractAction {
    final MatchWindow window;

    RightToolbarAction(MatchWindow window) {
        this.window = window;
        Strings.localize(this, "Open all");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BaseTree tree = MatchWindow.getRightTree(window);
        // getRowCount is read again on each pass, so rows revealed by an expansion are opened in
        // turn too.
        for (int row = 0; row < tree.getRowCount(); row++)
            tree.expandRow(row);
    }
}
