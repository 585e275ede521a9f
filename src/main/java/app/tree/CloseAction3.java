package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the explorer window that drops its changes and closes it. */
class CloseAction3 extends AbstractAction {
    final ExplorerWindow window;

    CloseAction3(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Close");
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Ends the window through finishOf rather than a closing event.
        ExplorerWindow.finishOf(window);
    }
}
