/*
 * Forwards a window-closing event to MainWindow3.close, passing the same object this listener was
 * built with.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogDisposeListener extends WindowAdapter {
    final MainWindow3 dialog;

    DialogDisposeListener(MainWindow3 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        MainWindow3.close(dialog);
    }
}
