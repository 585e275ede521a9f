/*
 * Opens the report exporter for the owner's project, with its boolean argument set to true and the
 * owner frame's graphics configuration. A wait cursor shows on that frame meanwhile, and any
 * exception goes to DebugLog.passThrough before the cursor is restored.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FlaggedReportExportAction extends AbstractAction {

    final ActivationTarget owner;

    FlaggedReportExportAction(ActivationTarget activationTarget) {
        owner = activationTarget;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            WindowUtil.showWaitCursor(ActivationTarget.frameOf(owner));
            new ReportExporter(ActivationTarget.projectOf(owner), true, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        } catch (Exception ex) {
            DebugLog.passThrough(ex);
        }
        WindowUtil.restoreCursor(ActivationTarget.frameOf(owner));
    }

}
