/*
 * Holds a list panel and a document viewer. When the window is closing, it hands the viewer to
 * WindowStack.closeTop.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ReleaseDialogCloseListener extends WindowAdapter {
    final ListPanel panel;
    final DocumentViewer dialog;

    ReleaseDialogCloseListener(ListPanel panel, DocumentViewer dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        WindowStack.closeTop(dialog);
    }
}
