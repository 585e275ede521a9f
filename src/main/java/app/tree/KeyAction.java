package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Key of the explorer window's tree that moves the selected nodes into the node above them. */
class KeyAction extends AbstractAction {
    final ExplorerWindow window;

    KeyAction(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Indent");
        // Enabled is fixed when the action is built; a later change to the window's read-only
        // state does not update it.
        setEnabled(!ExplorerWindow.isReadOnly(window));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ExplorerWindow.moveSelected(window, 0);
    }
}
