/*
 * Forwards a window-closing event on a settings window to that window's closer, calling it with
 * the value 0.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    final SettingsWindow window;

    WindowCloseListener(SettingsWindow window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        SettingsWindow.getCloser(window).accept(0);
    }
}
