/*
 * Opens a ReportRenderer for the owner's project, with three null arguments, ReportMode2.ALL and
 * the owner frame's graphics configuration. A wait cursor shows meanwhile, and any exception goes
 * to DebugLog.passThrough before the cursor is restored.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReportRendererAction extends AbstractAction {

    final ActivationTarget owner;

    ReportRendererAction(ActivationTarget activationTarget) {
        owner = activationTarget;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            WindowUtil.showWaitCursor(ActivationTarget.frameOf(owner));
            new ReportRenderer(ActivationTarget.projectOf(owner), null, null, null, ReportMode2.ALL, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        } catch (Exception ex) {
            DebugLog.passThrough(ex);
        }
        WindowUtil.restoreCursor(ActivationTarget.frameOf(owner));
    }

}
