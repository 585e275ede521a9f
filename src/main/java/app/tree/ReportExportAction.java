/*
 * Opens the report exporter for the owner's project, with its boolean argument set to false, under
 * a wait cursor on the owner's frame. Any exception goes to DebugLog.passThrough, and the cursor
 * is restored afterwards.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReportExportAction extends AbstractAction {

    final ActivationTarget owner;

    ReportExportAction(ActivationTarget target) {
        owner = target;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            WindowUtil.showWaitCursor(ActivationTarget.frameOf(owner));
            new ReportExporter(ActivationTarget.projectOf(owner), false, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        } catch (Exception ex) {
            DebugLog.passThrough(ex);
        }
        WindowUtil.restoreCursor(ActivationTarget.frameOf(owner));
    }

}
