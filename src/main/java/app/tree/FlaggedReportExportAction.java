package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FlaggedReportExportAction extends AbstractAction {

    final MainWindow2 owner;

    FlaggedReportExportAction(MainWindow2 scrollPaneMouseListener2) {
        owner = scrollPaneMouseListener2;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            WindowUtil.showWaitCursor(MainWindow2.getFrame(owner));
            new ReportExporter(MainWindow2.getProject(owner), true, MainWindow2.getFrame(owner).getGraphicsConfiguration());
        } catch (Exception ex) {
            DebugLog.passThrough(ex);
        }
        WindowUtil.restoreCursor(MainWindow2.getFrame(owner));
    }

}
