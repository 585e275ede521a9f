/*
 * Closes an item table panel, prompting only when it has changes. Unchanged panels are cancelled
 * immediately. Changed ones get an OK/Cancel prompt with the panel's message, where choice 0 saves
 * and choice 1 cancels.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SecondaryConfirmCloseListener extends WindowAdapter {
    final ItemTablePanel window;

    private SecondaryConfirmCloseListener(ItemTablePanel window) {
        this.window = window;
    }

    SecondaryConfirmCloseListener(ItemTablePanel window, AccessMarker marker) {
        this(window);
    }

    @Override
    public void windowClosing(WindowEvent e) {
        String[] guard = Resources2.getNames();
        if (!window.hasChanges()) {
            ItemTablePanel.cancel(window);
            return;
        }

        int choice = MessageDialogs.askOkCancel(
                ItemTablePanel.getMessage(window),
                ItemTablePanel.getWindow(window).getGraphicsConfiguration());
        if (choice == 0) {
            ItemTablePanel.save(window);
            if (guard != null) return;
        }
        if (choice == 1) {
            ItemTablePanel.cancel(window);
        }
    }
}
