/*
 * Turns a window-closing request on the main frame into a call to that frame's closer, passing the
 * value 0.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AppExitListener extends WindowAdapter {
    final MainFrame6 frame;

    AppExitListener(MainFrame6 frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        MainFrame6.getCloser(frame).accept(0);
    }
}
