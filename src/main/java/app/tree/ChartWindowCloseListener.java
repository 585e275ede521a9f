/*
 * Passes a window-closing request straight to ChartWindow.closeWindow for its owner, which holds
 * all the close logic.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ChartWindowCloseListener extends WindowAdapter {

    final ChartWindow owner;

    ChartWindowCloseListener(ChartWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        ChartWindow.closeWindow(this.owner);
    }
}
