/*
 * Forwards the closing request on a ViewWindow to ViewWindow.closeWindow for its owner.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ViewWindowCloseListener extends WindowAdapter {

    final ViewWindow owner;

    ViewWindowCloseListener(ViewWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        ViewWindow.closeWindow(this.owner);
    }
}
