/*
 * Guards the close of a ToolWindow. A clean window is deactivated without asking. A dirty one gets
 * an OK/Cancel prompt that calls activateOf on answer 0 or deactivates on answer 1.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ToolWindowCloseListener extends WindowAdapter {

    final ToolWindow owner;

    private ToolWindowCloseListener(ToolWindow owner) {
        this.owner = owner;
    }

    ToolWindowCloseListener(ToolWindow owner, Object marker) {
        this(owner);
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // Fetched first; after activateOf, a null value returns at once.
        Strings[] guard = TreeNode5.getFlags();

        if (!ToolWindow.isDirtyOf(this.owner)) {
            ToolWindow.deactivateOf(this.owner);
            return;
        }

        int choice = MessageDialogs.askOkCancel(
                ToolWindow.getTitle(this.owner),
                ToolWindow.getFrame(this.owner).getGraphicsConfiguration()
        );

        if (choice == 0) {
            ToolWindow.activateOf(this.owner);
            if (guard == null) {
                return;
            }
        }

        // Any other answer leaves the tool window as it is.
        if (choice == 1) {
            ToolWindow.deactivateOf(this.owner);
        }
    }

}
