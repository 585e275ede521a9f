package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseListener extends WindowAdapter {

    final ExplorerWindow2 owner;

    private MainWindowCloseListener(ExplorerWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {

        Strings[] registry = TreeNode5.getFlags();

        if (!ExplorerWindow2.isSavable(this.owner)) {
            ExplorerWindow2.dismiss(this.owner);
            return;
        }

        int action = MessageDialogs.askOkCancel(
                ExplorerWindow2.getTitle(this.owner),
                ExplorerWindow2.getFrame(this.owner).getGraphicsConfiguration()
        );

        if (action == 0) {
            ExplorerWindow2.closeWindow(this.owner);
            if (registry == null) return;
        }

        if (action == 1) {
            ExplorerWindow2.dismiss(this.owner);
        }

    }
}
