/*
 * Forwards the closing request on a StateWindow to StateWindow.closeWindow for its owner.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StateWindowCloseListener extends WindowAdapter {

    final StateWindow owner;

    StateWindowCloseListener(StateWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        StateWindow.closeWindow(this.owner);
    }
}
