/*
 * Guards the close of a TreeSelectionDialog. With no tree changes it cancels without asking.
 * Otherwise an OK/Cancel prompt confirms on answer 0 or cancels on answer 1.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ListWindowCloseListener extends WindowAdapter {

    final TreeSelectionDialog owner;

    private ListWindowCloseListener(TreeSelectionDialog owner) {
        this.owner = owner;
    }

    ListWindowCloseListener(TreeSelectionDialog owner, Object outref) {
        this(owner);
    }

    @Override
    public void windowClosing(WindowEvent event) {

        // Only its null test after confirming uses it; a non-null value returns right there.
        String[] layout = WindowLayout.layoutNames();

        if (!TreeSelectionDialog.invokeHasTreeChanges(this.owner)) {
            TreeSelectionDialog.invokeCancel(this.owner);
            return;
        }

        // The prompt gets the dialog's title and the GraphicsConfiguration of the screen its frame
        // is on.
        int option = MessageDialogs.askOkCancel(
                TreeSelectionDialog.getWindowTitle(this.owner),
                TreeSelectionDialog.getFrame(this.owner).getGraphicsConfiguration()
        );

        if (option == 0) {
            TreeSelectionDialog.invokeConfirm(this.owner);
            if (layout != null) {
                return;
            }
        }

        // Any other answer leaves the dialog as it is.
        if (option == 1) {
            TreeSelectionDialog.invokeCancel(this.owner);
        }

    }
}
