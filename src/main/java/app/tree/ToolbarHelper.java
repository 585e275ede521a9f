package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button of the explorer window that keeps its changes and closes it. */
class ToolbarHelper extends AbstractAction {
    final ExplorerWindow window;

    ToolbarHelper(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "OK");
        // Stays enabled even for a read-only window, unlike the Add button.
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ExplorerWindow.shutdownOf(window);
    }
}
