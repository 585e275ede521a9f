/*
 * On close, passes 0 to the owner LogWindow's callback, so whatever consumes that callback
 * receives 0 for a close.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LogWindowCloseListener extends WindowAdapter {

    final LogWindow owner;

    LogWindowCloseListener(LogWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        LogWindow.getCallback(this.owner).accept(0);
    }
}
