/*
 * When a close request arrives, disposes the DataSet's window if getWindow returns one.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProgressDisposeListener extends WindowAdapter {

    final DataSet owner;

    ProgressDisposeListener(DataSet owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // A null result means there is no window, so nothing happens.
        if (DataSet.getWindow(owner) != null) {
        	DataSet.getWindow(owner).dispose();
        }
    }
}
