/*
 * Guards the close of a SettingsWindow. When checkCanSave is false it calls saveChanges and
 * returns. Otherwise an OK/Cancel prompt calls requestClose on answer 0 or saveChanges on answer
 * 1.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsWindowCloseListener extends WindowAdapter {

    final SettingsWindow owner;

    private SettingsWindowCloseListener(SettingsWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Fetched first; after requestClose, a null value returns at once.
        Strings[] guard = TreeNode5.getFlags();

        if (!SettingsWindow.checkCanSave(this.owner)) {
            SettingsWindow.saveChanges(this.owner);
            return;
        }

        int choice = MessageDialogs.askOkCancel(
                SettingsWindow.getTitle(this.owner),
                SettingsWindow.getFrame(this.owner).getGraphicsConfiguration()
        );

        if (choice == 0) {
            SettingsWindow.requestClose(this.owner);
            if (guard == null) return;
        }

        // Answers other than 0 and 1 call nothing on the owner.
        if (choice == 1) {
            SettingsWindow.saveChanges(this.owner);
        }
    }

    /**
     * Package-visible constructor; the second argument is not stored.
     */
    SettingsWindowCloseListener(SettingsWindow owner, Object unused) {
        this(owner);
    }
}
