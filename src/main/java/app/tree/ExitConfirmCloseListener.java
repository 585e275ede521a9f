/*
 * Confirms each close of a help window. Every closing request shows an OK/Cancel prompt with the
 * window's title on its frame's screen; choice 0 triggers the close and choice 1 triggers the
 * cancel.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitConfirmCloseListener extends WindowAdapter {
    final HelpWindow window;

    private ExitConfirmCloseListener(HelpWindow window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        String marker = Actions.getMarker();
        int choice = MessageDialogs.askOkCancel(
                HelpWindow.getTitle(window),
                HelpWindow.getFrame(window).getGraphicsConfiguration());
        if (choice == 0) {
            HelpWindow.triggerClose(window);
            if (marker == null) return;
        }
        if (choice == 1) {
            HelpWindow.triggerCancel(window);
        }
    }

    /**
     * This is the non-private way to build the listener; the tag argument is not kept.
     */
    ExitConfirmCloseListener(HelpWindow window, SyntheticTag2 tag) {
        this(window);
    }
}
