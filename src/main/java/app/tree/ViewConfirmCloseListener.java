/*
 * Closes an export dialog, asking first only when it reports changes. Without changes it cancels
 * at once. With changes it shows an OK/Cancel prompt with the dialog's message on its window's
 * screen, then saves on choice 0 or cancels on choice 1.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ViewConfirmCloseListener extends WindowAdapter {
    final ExportDialog window;

    private ViewConfirmCloseListener(ExportDialog window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        Strings[] registry = TreeNode4.getRegistry();
        if (!ExportDialog.hasChanges(window)) {
            ExportDialog.cancel(window);
            return;
        }

        int choice = MessageDialogs.askOkCancel(
                ExportDialog.getMessage(window),
                ExportDialog.getWindow(window).getGraphicsConfiguration());
        if (choice == 0) {
            ExportDialog.save(window);
            if (registry != null) return;
        }
        if (choice == 1) {
            ExportDialog.cancel(window);
        }
    }
}
