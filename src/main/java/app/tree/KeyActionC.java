package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Key of the explorer window's tree that opens the selected item's edit dialog. */
class KeyActionC extends AbstractAction {
    final ExplorerWindow window;

    KeyActionC(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Edit");
        // Enabled is decided once, here; the window becoming read-only later does not disable the
        // action.
        setEnabled(!ExplorerWindow.isReadOnly(window));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ExplorerWindow.editSelected(window);
    }
}
