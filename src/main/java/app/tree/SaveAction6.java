package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the explorer window that keeps its changes and closes it. */
class SaveAction6 extends AbstractAction {
    final ExplorerWindow window;

    SaveAction6(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Save");
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Keeping the changes and closing are both left to shutdownOf.
        ExplorerWindow.shutdownOf(window);
    }
}
