package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReportRendererAction extends AbstractAction {

    final MainWindow2 owner;

    ReportRendererAction(MainWindow2 scrollPaneMouseListener2) {
        owner = scrollPaneMouseListener2;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            WindowUtil.showWaitCursor(MainWindow2.getFrame(owner));
            new ReportRenderer(MainWindow2.getProject(owner), null, null, null, ReportMode2.ALL, MainWindow2.getFrame(owner).getGraphicsConfiguration());
        } catch (Exception ex) {
            DebugLog.passThrough(ex);
        }
        WindowUtil.restoreCursor(MainWindow2.getFrame(owner));
    }

}
