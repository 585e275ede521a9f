/*
 * Forwards the closing request on a ProfileWindow to ProfileWindow.closeWindow for its owner.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProfileWindowCloseListener extends WindowAdapter {

    final ProfileWindow owner;

    ProfileWindowCloseListener(ProfileWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        ProfileWindow.closeWindow(this.owner);
    }

}
