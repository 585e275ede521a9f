package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Entry of the tree-table window's data menu that exports the project's report: mode 0 the whole
 * report, mode 1 only its flagged part.
 */
class FormatAction extends AbstractAction {
	private final MainWindow5 window;
	private final int mode;
	private final boolean waitCursor;

	FormatAction(MainWindow5 window, int mode, boolean waitCursor) {
		// Mode 1 gets the flagged-report caption, and every other mode gets the whole-report one.
		Strings.localize(this, mode == 1 ? "Export flagged report" : "Export report");
		this.window = window;
		this.mode = mode;
		this.waitCursor = waitCursor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFrame f = MainWindow5.frameOf(window);
		if (waitCursor) {
			WindowUtil.showWaitCursor(f);
		}
		try {
			// The frame's graphics configuration goes to the exporter, so it works on the frame's
			// screen.
			new ReportExporter(MainWindow5.viewerOf(window), mode == 1, f.getGraphicsConfiguration());
		} catch (Exception ex) {
			// A failing export goes to the debug log and is not shown in a dialog.
			DebugLog.passThrough(ex);
		}
		// All exceptions are caught above, so the wait cursor is taken down even when the export
		// fails.
		if (waitCursor) {
			WindowUtil.restoreCursor(f);
		}
	}
}
