/*
 * Ties a DocumentViewer window to its ContentParent. Closing hands the viewer to
 * WindowStack.closeTop. Activation gives the parent's undo and redo actions to the parent's
 * UndoHistory, so that history gets them again each time the window is focused.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ContentActivationListener extends WindowAdapter {

    final DocumentViewer frame;
    final ContentParent parent;

    ContentActivationListener(ContentParent parentFrame, DocumentViewer documentViewer) {
        this.parent = parentFrame;
        this.frame = documentViewer;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        WindowStack.closeTop(this.frame);
    }

    @Override
    public void windowActivated(WindowEvent e) {
        UndoHistory scheduler = ContentParent.getScheduler(this.parent);
        scheduler.setActions(
            ContentParent.getUndoAction(this.parent),
            ContentParent.getRedoAction(this.parent)
        );
    }
}
