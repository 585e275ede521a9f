/*
 * Guards the closing of a help window. If isCloseAllowed reports false, it triggers cancel without
 * asking. Otherwise it shows an OK/Cancel prompt with the window's title, and it triggers the
 * close on choice 0 or the cancel on choice 1.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelConfirmCloseListener extends WindowAdapter {
    final HelpWindow window;

    private PanelConfirmCloseListener(HelpWindow window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        Strings[] registry = TreeNode4.getRegistry();
        if (!HelpWindow.isCloseAllowed(window)) {
            HelpWindow.triggerCancel(window);
            return;
        }

        int choice = MessageDialogs.askOkCancel(
                HelpWindow.getTitle(window),
                HelpWindow.getFrame(window).getGraphicsConfiguration());
        if (choice == 0) {
            HelpWindow.triggerClose(window);
            if (registry != null) return;
        }
        if (choice == 1) {
            HelpWindow.triggerCancel(window);
        }
    }
}
