package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Entry of the tree-table window's report menu that exports the project's report: mode 0 the
 * whole report, mode 1 only its flagged part.
 */
class DocsExportAction extends AbstractAction {
	private final MainFrame3 frame;
	private final int mode;
	private final boolean waitCursor;

	DocsExportAction(MainFrame3 frame, int mode, boolean waitCursor) {
		// Mode 1 exports the flagged part; any other mode exports the whole report.
		Strings.localize(this, mode == 1 ? "Export flagged report" : "Export report");
		this.frame = frame;
		this.mode = mode;
		this.waitCursor = waitCursor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFrame f = MainFrame3.getFrame(frame);
		if (waitCursor) {
			WindowUtil.showWaitCursor(f);
		}
		// An exception from the export does not leave the action, so the cursor is still put back.
		try {
			new ReportExporter(MainFrame3.getProject(frame), mode == 1, f.getGraphicsConfiguration());
		} catch (Exception ex) {
			DebugLog.passThrough(ex);
		}
		// Restored only when the wait cursor was shown.
		if (waitCursor) {
			WindowUtil.restoreCursor(f);
		}
	}
}
