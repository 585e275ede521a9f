/*
 * Guards the close of a DialogWindow that has changes. An unmodified dialog is dismissed without
 * asking and without logging. Otherwise an OK/Cancel prompt leads to saveAndClose on answer 0 or
 * dismiss on answer 1, and every path after the prompt logs the static text through DebugLog
 * exactly once.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

    final DialogWindow owner;

    private DialogCloseListener(DialogWindow owner) {
        this.owner = owner;
    }

    DialogCloseListener(DialogWindow owner, DialogWindowFactory factory) {
        this(owner);
    }

    @Override
    public void windowClosing(WindowEvent e) {

        // Read up front; after a save its null test picks which of the two log calls runs, so the
        // text is logged once either way.
        Strings[] parsedFlags = TreeNode5.getFlags();

        if (!this.owner.isModified()) {
            DialogWindow.dismiss(this.owner);
            return;
        }

        int choice = MessageDialogs.askOkCancel(
                DialogWindow.getTitle(this.owner),
                DialogWindow.getFrame(this.owner).getGraphicsConfiguration()
        );

        if (choice == 0) {
            DialogWindow.saveAndClose(this.owner);
            if (parsedFlags == null) {
                DebugLog.log(text);
                return;
            }

        }

        // Reached after a save only when the flags were non-null; answers other than 0 and 1 go
        // straight to the final log call.
        if (choice == 1) {
            DialogWindow.dismiss(this.owner);
        }

        DebugLog.log(text);

    }

    /**
     * Set once by the static initializer below and shared by every instance.
     */
    private static final String text;

    static {
        char[] raw = "".toCharArray();
        int len = raw.length;

        char[] dec = new char[len];
        int idx = 0;
        int seed = 43;
        int key;

        // XOR-decode each character with the seed and a position-dependent key
        do {
            switch (idx % 7) {
                case 0: key = 46; break;
                case 1: key = 17; break;
                case 2: key = 106; break;
                case 3: key = 28; break;
                case 4: key = 66; break;
                case 5: key = 16; break;
                default: key = 93; break;
            }
            dec[idx] = (char) (raw[idx] ^ (seed ^ key));
            idx++;
        } while (idx < len);
        // Interning makes equal strings share one instance.
        text = new String(dec).intern();
    }
}
