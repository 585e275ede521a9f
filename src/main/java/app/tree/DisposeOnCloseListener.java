/*
 * On a close request, disposes the dialog returned by getDialog for the PrintPreviewFrame owner,
 * if there is one.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseListener extends WindowAdapter {
    final PrintPreviewFrame owner;

    DisposeOnCloseListener(PrintPreviewFrame owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // When getDialog returns null, nothing is disposed.
        if (PrintPreviewFrame.getDialog(owner) != null) {
        	PrintPreviewFrame.getDialog(owner).dispose();
        }
    }
}
