package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the explorer window that moves the selected nodes one place down. */
class MoveAction3 extends AbstractAction {
    final ExplorerWindow window;

    MoveAction3(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Move down");
        // Read-only windows get this entry greyed out. The state is read once, here, at
        // construction.
        setEnabled(!ExplorerWindow.isReadOnly(window));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A step of +1 moves the selection one place down.
        ExplorerWindow.moveSelected(window, 1);
    }
}
