/*
 * Explorer-window entry that removes the selected items once confirmed; it starts disabled on a
 * read-only window and ignores an empty selection.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Entry of the explorer window that deletes the selected items from the project, once confirmed. */
class DeleteAction6 extends AbstractAction {
    final ExplorerWindow window;

    DeleteAction6(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Delete");
        setEnabled(!ExplorerWindow.isReadOnly(window));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (ExplorerWindow.getSelectedNodesOf(window).isEmpty())
            return;
        // The question is the entry's localized name and a question mark, under the window's
        // title.
        int answer = JOptionPane.showConfirmDialog(ExplorerWindow.getFrame(window), getValue(NAME) + "?",
                ExplorerWindow.getTitle(window), JOptionPane.OK_CANCEL_OPTION);
        // Cancel or closing the dialog leaves everything as it is.
        if (answer == JOptionPane.OK_OPTION)
            ExplorerWindow.removeSelected(window);
    }
}
