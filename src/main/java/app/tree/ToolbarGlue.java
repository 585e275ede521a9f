package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button of the explorer window that adds an item under the selected node, as the add menu's entry does. */
class ToolbarGlue extends AbstractAction {
    final ExplorerWindow window;

    ToolbarGlue(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Add");
        // Enabled once, at construction; a later change to the window's read-only state does not
        // update this button.
        setEnabled(!ExplorerWindow.isReadOnly(window));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ExplorerWindow.getActionOn(window).actionPerformed(e);
    }
}
