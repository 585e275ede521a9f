/*
 * Forwards a window-closing event to MainWindow4.disposeFrom, passing the window this listener was
 * made for.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowDisposeListener extends WindowAdapter {
    final MainWindow4 window;

    WindowDisposeListener(MainWindow4 window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        MainWindow4.disposeFrom(window);
    }
}
