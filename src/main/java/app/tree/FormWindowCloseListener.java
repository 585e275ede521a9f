/*
 * Guards the close of a ProfileEditorDialog. A clean dialog is cancelled without asking. A dirty
 * one gets an OK/Cancel prompt that saves on answer 0 or cancels on answer 1.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FormWindowCloseListener extends WindowAdapter {

    final ProfileEditorDialog owner;

    private FormWindowCloseListener(ProfileEditorDialog owner) {
        this.owner = owner;
    }

    FormWindowCloseListener(ProfileEditorDialog owner, Object marker) {
        this(owner);
    }

    @Override
    public void windowClosing(WindowEvent event) {

        // Read before the checks; only its null test after a save uses it.
        String[] names = WindowLayout.layoutNames();

        if (!ProfileEditorDialog.isDirtyFrom(this.owner)) {
            ProfileEditorDialog.cancelFrom(this.owner);
            return;
        }

        int action = MessageDialogs.askOkCancel(
                ProfileEditorDialog.getTitle(this.owner),
                ProfileEditorDialog.getFrame(this.owner).getGraphicsConfiguration()
        );

        // A non-null names array returns after the save; otherwise control reaches the answer-1
        // test, which cannot match a 0.
        if (action == 0) {
            ProfileEditorDialog.saveFrom(this.owner);
            if (names != null) {
                return;
            }
        }

        // Any other answer leaves the owner untouched.
        if (action == 1) {
            ProfileEditorDialog.cancelFrom(this.owner);
        }

    }
}
