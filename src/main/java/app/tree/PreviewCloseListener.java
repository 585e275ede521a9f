package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Guards the close of a PreviewWindow that has changes. An unmodified window is dismissed without
 * asking and without logging. Otherwise an OK/Cancel prompt leads to saveAndClose on answer 0 or
 * dismiss on answer 1, and every path after the prompt logs the static text through DebugLog
 * exactly once.
 */
class PreviewCloseListener extends WindowAdapter {

    final PreviewWindow owner;

    private PreviewCloseListener(PreviewWindow owner) {

        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {

        // Read up front; after a save its null test picks which of the two log calls runs, so the
        // text is logged once either way.
        Strings[] registryRef = TreeNode5.getFlags();

        if (!this.owner.isModified()) {
            PreviewWindow.dismiss(this.owner);
            return;
        }

        int result = MessageDialogs.askOkCancel(
                PreviewWindow.getTitle(this.owner),
                PreviewWindow.getFrame(this.owner).getGraphicsConfiguration()
        );

        // A null registryRef logs and returns here. A non-null one falls through past the answer-1
        // test, which a 0 cannot match, to the final log call.
        if (result == 0) {
            PreviewWindow.saveAndClose(this.owner);
            if (registryRef == null) {
                DebugLog.log(text);
                return;
            }
        }

        // Answers other than 0 and 1 skip straight to logging.
        if (result == 1) {
            PreviewWindow.dismiss(this.owner);
        }

        DebugLog.log(text);

    }

    /**
     * Set once by the static initializer below and shared by every instance.
     */
    private static final String text;

    static {
        char[] raw = "".toCharArray();
        int n = raw.length;

        char[] dec = new char[n];
        int i = 0;
        int seed = 96;
        int k;

        // XOR-decode each character with the seed and a position-dependent key
        do {
            switch (i % 7) {
                case 0: k = 79; break;
                case 1: k = 15; break;
                case 2: k = 33; break;
                case 3: k = 108; break;
                case 4: k = 37; break;
                case 5: k = 20; break;
                default: k = 40; break;
            }
            dec[i] = (char) (raw[i] ^ (seed ^ k));
            i++;
        } while (i < n);
        // Interning makes equal strings share one instance.
        text = new String(dec).intern();
    }
}
