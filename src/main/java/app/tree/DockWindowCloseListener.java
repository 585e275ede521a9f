/*
 * Checks a RowTableDialog for changes before it closes. With no changes it cancels at once.
 * Otherwise an OK/Cancel prompt confirms on answer 0 or cancels on answer 1.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DockWindowCloseListener extends WindowAdapter {

    final RowTableDialog owner;

    private DockWindowCloseListener(RowTableDialog owner) {
        this.owner = owner;
    }

    //the token argument is not used
    DockWindowCloseListener(RowTableDialog owner, ReservedSlotD token) {
        this(owner);
    }

    @Override
    public void windowClosing(WindowEvent e) {

        // Read before the checks; only its null test after confirming uses it, and a non-null
        // value returns right there.
        String[] guard = WindowLayout.layoutNames();

        if (!RowTableDialog.hasChangesFrom(this.owner)) {
            RowTableDialog.cancelFrom(this.owner);
            return;
        }

        // The frame's GraphicsConfiguration tells the prompt which screen the dialog is on.
        int choice = MessageDialogs.askOkCancel(
                RowTableDialog.getTitle(this.owner),
                RowTableDialog.getFrame(this.owner).getGraphicsConfiguration()
        );

        if (choice == 0) {
            RowTableDialog.confirmFrom(this.owner);
            if (guard != null) {
                return;
            }
        }

        // Any other answer calls nothing on the owner.
        if (choice == 1) {
            RowTableDialog.cancelFrom(this.owner);
        }

    }
}
