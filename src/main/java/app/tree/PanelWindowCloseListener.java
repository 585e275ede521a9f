/*
 * Guards the close of an ItemListWindow. A disabled window ignores the request. An unmodified one
 * cancels its edit. A modified one gets an OK/Cancel prompt that saves and closes on answer 0 or
 * cancels the edit on answer 1.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelWindowCloseListener extends WindowAdapter {

    final ItemListWindow owner;

    private PanelWindowCloseListener(ItemListWindow owner) {
        this.owner = owner;
    }

    PanelWindowCloseListener(ItemListWindow owner, Object marker) {
        this(owner);
    }

    @Override
    public void windowClosing(WindowEvent event) {

        // Read before any check; only its null test after a save uses it.
        String[] logCategory = WindowLayout.layoutNames();

        // A disabled owner gets no prompt and no cancel; the close request is simply dropped here.
        if (!ItemListWindow.isEnabled(this.owner)) {
            return;
        }

        if (!ItemListWindow.isModified(this.owner)) {
            ItemListWindow.cancelEdit(this.owner);
            return;
        }

        int result = MessageDialogs.askOkCancel(
                ItemListWindow.getTitle(this.owner),
                ItemListWindow.getFrame(this.owner).getGraphicsConfiguration()
        );

        if (result == 0) {
            ItemListWindow.saveAndClose(this.owner);
            if (logCategory != null) {
                return;
            }
        }

        // Any other answer leaves the edit in place.
        if (result == 1) {
            ItemListWindow.cancelEdit(this.owner);
        }

    }
}
