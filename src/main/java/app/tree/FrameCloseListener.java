/*
 * Forwards a window-closing event to the closer obtained from the tool window, calling it with the
 * value 0.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseListener extends WindowAdapter {
    final ToolWindow window;

    FrameCloseListener(ToolWindow window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        ToolWindow.getCloser(window).accept(0);
    }
}
