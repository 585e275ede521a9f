/*
 * Guards the close of an EntryEditDialog3. A clean dialog is cancelled without asking. A dirty one
 * gets an OK/Cancel prompt that saves on answer 0 or cancels on answer 1.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TreeWindowCloseListener extends WindowAdapter {

    final EntryEditDialog3 owner;

    private TreeWindowCloseListener(EntryEditDialog3 owner) {
        this.owner = owner;
    }

    TreeWindowCloseListener(EntryEditDialog3 owner, ReservedSlotA slot) {
        this(owner);
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // Read before the checks; only its null test after a save uses it.
        String[] names = WindowLayout.layoutNames();

        if (!EntryEditDialog3.isDirty(this.owner)) {
            EntryEditDialog3.cancel(this.owner);
            return;
        }

        // The prompt is placed using the GraphicsConfiguration of the screen the dialog itself is
        // on.
        int action = MessageDialogs.askOkCancel(
                EntryEditDialog3.getTitle(this.owner),
                EntryEditDialog3.getDialog(this.owner).getGraphicsConfiguration()
        );

        if (action == 0) {
            EntryEditDialog3.save(this.owner);
            if (names != null) {
                return;
            }
        }

        // Any other answer leaves the dialog untouched.
        if (action == 1) {
            EntryEditDialog3.cancel(this.owner);
        }

    }
}
