/*
 * Asks for confirmation on each closing request of a save window. It shows an OK/Cancel prompt
 * with the window's title on its frame's screen; choice 0 saves through SaveWindow.save and choice
 * 1 cancels.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SaveConfirmCloseListener extends WindowAdapter {
    final SaveWindow window;

    private SaveConfirmCloseListener(SaveWindow window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        String marker = Actions.getMarker();
        int choice = MessageDialogs.askOkCancel(
                SaveWindow.getTitle(window),
                SaveWindow.getFrame(window).getGraphicsConfiguration());
        if (choice == 0) {
            SaveWindow.save(window);
            if (marker == null) return;
        }
        if (choice == 1) {
            SaveWindow.cancel(window);
        }
    }

    /**
     * This is the only non-private constructor; the tag is not stored.
     */
    SaveConfirmCloseListener(SaveWindow window, SyntheticTag2 tag) {
        this(window);
    }
}
