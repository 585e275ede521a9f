package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Key of the explorer window's tree that moves the selected nodes one place up. */
class KeyActionA extends AbstractAction {
    final ExplorerWindow window;

    KeyActionA(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Move up");
        // The read-only check runs once, when the action is built, and is not repeated on later
        // changes.
        setEnabled(!ExplorerWindow.isReadOnly(window));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ExplorerWindow.moveSelected(window, -1);
    }
}
