/*
 * Opens a SummaryReportExporter for the owner's project on the owner frame's graphics
 * configuration, with a wait cursor showing meanwhile. Any exception goes to DebugLog.passThrough,
 * and the cursor is restored after the try block.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SummaryReportExportAction extends AbstractAction {

    final ActivationTarget owner;

    SummaryReportExportAction(ActivationTarget activationTarget) {
        owner = activationTarget;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            WindowUtil.showWaitCursor(ActivationTarget.frameOf(owner));
            new SummaryReportExporter(ActivationTarget.projectOf(owner), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        } catch (Exception ex) {
            DebugLog.passThrough(ex);
        }
        WindowUtil.restoreCursor(ActivationTarget.frameOf(owner));
    }

}
