package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Key of the explorer window's tree that moves the selected nodes one place down. */
class RefreshAction4 extends AbstractAction {
    final ExplorerWindow window;

    RefreshAction4(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Move down");
        // Decided once, when built; a later change of the window's read-only state does not change
        // it.
        setEnabled(!ExplorerWindow.isReadOnly(window));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The step is 1: one place toward the end.
        ExplorerWindow.moveSelected(window, 1);
    }
}
