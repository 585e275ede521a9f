package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the explorer window (and a double click on an item) that opens the selected item's edit dialog. */
class CopyAction2 extends AbstractAction {
    final ExplorerWindow window;

    CopyAction2(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Edit");
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ExplorerWindow.editSelected(window);
    }
}
