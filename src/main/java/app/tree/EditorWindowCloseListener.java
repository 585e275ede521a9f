/*
 * Guards the close of a SettingsDialog2. With no changes it cancels without asking. Otherwise an
 * OK/Cancel prompt saves on answer 0 or cancels on answer 1.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditorWindowCloseListener extends WindowAdapter {

    final SettingsDialog2 owner;

    private EditorWindowCloseListener(SettingsDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // Only its null test after a save uses it; a non-null value returns right there.
        String[] layout = WindowLayout.layoutNames();

        if (!SettingsDialog2.invokeHasChanges(this.owner)) {
            SettingsDialog2.invokeCancel(this.owner);
            return;
        }

        int choice = MessageDialogs.askOkCancel(
                SettingsDialog2.getWindowTitle(this.owner),
                SettingsDialog2.getFrame(this.owner).getGraphicsConfiguration()
        );

        if (choice == 0) {
            SettingsDialog2.invokeSave(this.owner);
            if (layout != null) {
                return;
            }
        }

        // Reached after a save only when the layout names were null, and then it cannot match;
        // answers other than 0 and 1 do nothing.
        if (choice == 1) {
            SettingsDialog2.invokeCancel(this.owner);
        }

    }

    /**
     * Package-visible constructor; the tag is not stored.
     */
    EditorWindowCloseListener(SettingsDialog2 owner, SyntheticTag2 tag) {
        this(owner);
    }
}
