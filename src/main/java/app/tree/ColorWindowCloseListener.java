/*
 * Asks before closing a ColorWindow that has changes. An unmodified window is dismissed without a
 * prompt. Otherwise an OK/Cancel prompt leads to saveAndClose on answer 0 or dismiss on answer 1.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ColorWindowCloseListener extends WindowAdapter {

    final ColorWindow owner;

    private ColorWindowCloseListener(ColorWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {

        // Read before the checks; only its null test after a save uses it, and a non-null value
        // returns right there.
        String[] layout = WindowLayout.layoutNames();

        if (!ColorWindow.isModified(this.owner)) {
            ColorWindow.dismiss(this.owner);
            return;
        }

        int action = MessageDialogs.askOkCancel(
                ColorWindow.getTitle(this.owner),
                ColorWindow.getFrame(this.owner).getGraphicsConfiguration()
        );

        if (action == 0) {
            ColorWindow.saveAndClose(this.owner);
            if (layout != null) {
                return;
            }
        }

        // Any answer other than 0 or 1 calls nothing on the owner.
        if (action == 1) {
            ColorWindow.dismiss(this.owner);
        }

    }

    /**
     * Package-visible constructor; the tag is not stored, only the owner is kept.
     */
    ColorWindowCloseListener(ColorWindow owner, SyntheticTag2 tag) {
        this(owner);
    }
}
