package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the explorer window that copies the selected items to its clipboard. */
class HelpAction2 extends AbstractAction {
    final ExplorerWindow window;

    HelpAction2(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Copy");
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Copies whatever is selected when the entry runs; nothing is kept from when it was made.
        ExplorerWindow.copySelected(window);
    }
}
