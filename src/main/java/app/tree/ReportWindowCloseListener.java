/*
 * Guards the close of a NodeEditDialog. A clean dialog is dismissed without asking. A dirty one
 * gets an OK/Cancel prompt that saves and closes on answer 0 or dismisses on answer 1.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ReportWindowCloseListener extends WindowAdapter {

    final NodeEditDialog owner;

    ReportWindowCloseListener(NodeEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // Fetched first; after a save, a null value returns at once.
        Strings[] guard = TreeNode5.getFlags();

        if (!NodeEditDialog.isDirty(this.owner)) {
            NodeEditDialog.dismiss(this.owner);
            return;
        }

        int result = MessageDialogs.askOkCancel(
                NodeEditDialog.getTitle(this.owner),
                NodeEditDialog.getFrame(this.owner).getGraphicsConfiguration()
        );

        if (result == 0) {
            NodeEditDialog.saveAndClose(this.owner);
            if (guard == null) {
                return;
            }
        }

        // Any other answer leaves the dialog open to the owner's own handling.
        if (result == 1) {
            NodeEditDialog.dismiss(this.owner);
        }

    }
}
