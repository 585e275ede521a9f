/*
 * Closes a print dialog, asking first only when it reports changes. With no changes it cancels at
 * once. Otherwise it shows an OK/Cancel prompt built from the dialog's message on the screen of
 * its window, then saves on choice 0 or cancels on choice 1.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DocumentConfirmCloseListener extends WindowAdapter {
    final PrintDialog window;

    private DocumentConfirmCloseListener(PrintDialog window) {
        this.window = window;
    }

    DocumentConfirmCloseListener(PrintDialog window, AccessMarker marker) {
        this(window);
    }

    @Override
    public void windowClosing(WindowEvent e) {
        String[] names = Resources2.getNames();
        // The unchanged case returns early, so the user is never prompted when there is nothing to
        // save.
        if (!PrintDialog.hasChanges(window)) {
            PrintDialog.cancel(window);
            return;
        }

        int choice = MessageDialogs.askOkCancel(
                PrintDialog.getMessage(window),
                PrintDialog.getWindow(window).getGraphicsConfiguration());
        if (choice == 0) {
            PrintDialog.save(window);
            if (names != null) return;
        }
        if (choice == 1) {
            PrintDialog.cancel(window);
        }
    }
}
