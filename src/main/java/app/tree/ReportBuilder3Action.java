package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReportBuilder3Action extends AbstractAction {

    final MainWindow2 owner;

    ReportBuilder3Action(MainWindow2 scrollPaneMouseListener2) {
        owner = scrollPaneMouseListener2;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            WindowUtil.showWaitCursor(MainWindow2.getFrame(owner));
            new ReportBuilder3(MainWindow2.getProject(owner), MainWindow2.getFrame(owner).getGraphicsConfiguration());
        } catch (Exception ex) {
            DebugLog.passThrough(ex);
        }
        WindowUtil.restoreCursor(MainWindow2.getFrame(owner));
    }

}
