/*
 * Closes an import frame, asking first only if it has changes. Without changes it cancels
 * directly. With changes it shows an OK/Cancel prompt with the frame's message on its window's
 * screen, then saves on choice 0 or cancels on choice 1.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ToolConfirmCloseListener extends WindowAdapter {
    final ImportFrame window;

    private ToolConfirmCloseListener(ImportFrame window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        Strings[] registry = TreeNode4.getRegistry();
        if (!window.hasChanges()) {
            ImportFrame.cancel(window);
            return;
        }

        int choice = MessageDialogs.askOkCancel(
                ImportFrame.getMessage(window),
                ImportFrame.getWindow(window).getGraphicsConfiguration());
        if (choice == 0) {
            ImportFrame.save(window);
            if (registry != null) return;
        }
        if (choice == 1) {
            ImportFrame.cancel(window);
        }
    }
}
