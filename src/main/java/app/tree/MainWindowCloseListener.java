/*
 * Guards the close of an ExplorerWindow. When the window is not ready it finishes at once.
 * Otherwise an OK/Cancel prompt shuts it down on answer 0 or finishes it on answer 1.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseListener extends WindowAdapter {

    final ExplorerWindow owner;

    private MainWindowCloseListener(ExplorerWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {

        // Fetched first; after shutdownOf, a null value returns at once.
        Strings[] guard = TreeNode5.getFlags();

        if (!this.owner.isReady()) {
            ExplorerWindow.finishOf(this.owner);
            return;
        }

        int action = MessageDialogs.askOkCancel(
                ExplorerWindow.getTitle(this.owner),
                ExplorerWindow.getFrame(this.owner).getGraphicsConfiguration()
        );

        if (action == 0) {
            ExplorerWindow.shutdownOf(this.owner);
            if (guard == null) return;
        }

        // Answers other than 0 and 1 call nothing on the owner.
        if (action == 1) {
            ExplorerWindow.finishOf(this.owner);
        }

    }
}
