package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the explorer window that adds copies of its clipboard's items under the selected node. */
class SettingsAction2 extends AbstractAction {
    final ExplorerWindow window;

    SettingsAction2(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Paste");
        // Set once here, so a window that is read-only at construction never enables the entry.
        setEnabled(!ExplorerWindow.isReadOnly(window));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ExplorerWindow.pasteInto(window);
    }
}
