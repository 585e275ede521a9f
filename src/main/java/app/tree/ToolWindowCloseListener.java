package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ToolWindowCloseListener extends WindowAdapter {

    final MainFrame5 owner;

    private ToolWindowCloseListener(MainFrame5 owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        Strings[] cache = TreeNode5.getFlags();

        if (!MainFrame5.isDirtyOf(this.owner)) {
            MainFrame5.deactivateOf(this.owner);
            return;
        }

        int choice = MessageDialogs.askOkCancel(
                MainFrame5.getTitle(this.owner),
                MainFrame5.getFrame(this.owner).getGraphicsConfiguration()
        );

        if (choice == 0) {
            MainFrame5.activateOf(this.owner);
            if (cache == null) {
                return;
            }
        }

        if (choice == 1) {
            MainFrame5.deactivateOf(this.owner);
        }
    }

}
