package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ContentActivationListener extends WindowAdapter {

    final DocumentViewer frame;
    final MainFrame7 parent;

    ContentActivationListener(MainFrame7 parentFrame, DocumentViewer documentViewer) {
        this.parent = parentFrame;
        this.frame = documentViewer;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        WindowStack.closeTop(this.frame);
    }

    @Override
    public void windowActivated(WindowEvent e) {
        UndoRedoScheduler scheduler = MainFrame7.getScheduler(this.parent);
        scheduler.schedule(
            MainFrame7.getUndoAction(this.parent),
            MainFrame7.getRedoAction(this.parent)
        );
    }
}
