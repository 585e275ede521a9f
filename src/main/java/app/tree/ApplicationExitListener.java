/*
 * Ends the whole program with exit status 0 as soon as the owning frame's window starts closing.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ApplicationExitListener extends WindowAdapter {

    final ApplicationFrame owner;

    ApplicationExitListener(ApplicationFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
