/*
 * Forwards the closing request on a GraphWindow to GraphWindow.closeWindow for its owner.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class GraphWindowCloseListener extends WindowAdapter {

    final GraphWindow owner;

    GraphWindowCloseListener(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        GraphWindow.closeWindow(this.owner);
    }
}
