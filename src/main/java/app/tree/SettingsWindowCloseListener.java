package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsWindowCloseListener extends WindowAdapter {

    final TreeTableWindow owner;

    private SettingsWindowCloseListener(TreeTableWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        Strings[] lookup = TreeNode5.getFlags();

        if (!TreeTableWindow.checkCanSave(this.owner)) {
            TreeTableWindow.saveChanges(this.owner);
            return;
        }

        int choice = MessageDialogs.askOkCancel(
                TreeTableWindow.getTitle(this.owner),
                TreeTableWindow.getFrame(this.owner).getGraphicsConfiguration()
        );

        if (choice == 0) {
            TreeTableWindow.requestClose(this.owner);
            if (lookup == null) return;
        }

        if (choice == 1) {
            TreeTableWindow.saveChanges(this.owner);
        }
    }
}
