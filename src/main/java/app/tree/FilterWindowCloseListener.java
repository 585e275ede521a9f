/*
 * Forwards the closing request on a BasePanel2 window to BasePanel2.closeWindow for its owner.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FilterWindowCloseListener extends WindowAdapter {

    final BasePanel2 owner;

    FilterWindowCloseListener(BasePanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        BasePanel2.closeWindow(this.owner);
    }
}
