package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of the explorer frame that keeps its changes and closes it. */
class CommitAction extends AbstractAction {
    final ExplorerFrame window;

    CommitAction(ExplorerFrame window) {
        this.window = window;
        Strings.localize(this, "Apply");
        // The entry is enabled as soon as it is created.
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Keeping the changes and closing are both done by ExplorerFrame.
        ExplorerFrame.commitChangesOf(window);
    }
}
