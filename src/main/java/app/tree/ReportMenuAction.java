/*
 * Runs a report callback on the owner's project and on the graphics configuration of the owner's
 * frame, with a wait cursor on that frame meanwhile.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.util.function.BiConsumer;

import javax.swing.AbstractAction;

/** Opens a report of the main window's report menu on the window's project. */
class ReportMenuAction extends AbstractAction {

    final ActivationTarget owner;
    private final BiConsumer<DocumentViewer, GraphicsConfiguration> report;

    ReportMenuAction(ActivationTarget owner, BiConsumer<DocumentViewer, GraphicsConfiguration> report) {
        this.owner = owner;
        this.report = report;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            WindowUtil.showWaitCursor(ActivationTarget.frameOf(owner));
            report.accept(ActivationTarget.projectOf(owner), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        } catch (Exception ex) {
            DebugLog.passThrough(ex);
        }
        // Placed after the try block, so the cursor comes back both when the report finishes and
        // when its exception is caught and handed to DebugLog.
        WindowUtil.restoreCursor(ActivationTarget.frameOf(owner));
    }
}
