/*
 * Asks before a confirmation dialog closes. On each closing request it shows an OK/Cancel prompt
 * with the dialog's title, then saves and closes on choice 0 or cancels on choice 1; any other
 * result does nothing here.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfirmExitListener extends WindowAdapter {
    final ConfirmDialog2 window;

    private ConfirmExitListener(ConfirmDialog2 window) {
        this.window = window;
    }

    /**
     * The second argument is not stored; this constructor only delegates to the private one.
     */
    ConfirmExitListener(ConfirmDialog2 window, Object marker) {
        this(window);
    }

    @Override
    public void windowClosing(WindowEvent e) {
        String marker = Actions.getMarker();
        // The prompt uses the graphics configuration of the dialog's frame, so it appears on the
        // same screen as that frame.
        int choice = MessageDialogs.askOkCancel(
                ConfirmDialog2.getTitle(window),
                ConfirmDialog2.getFrame(window).getGraphicsConfiguration());
        if (choice == 0) {
            ConfirmDialog2.saveAndClose(window);
            if (marker == null) return;
        }
        if (choice == 1) {
            ConfirmDialog2.cancel(window);
        }
    }
}
