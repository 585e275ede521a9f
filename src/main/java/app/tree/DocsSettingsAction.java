/*
 * Writes the project's summary report when pressed, with the wait cursor on the window while it
 * runs; any exception from the exporter goes to DebugLog.passThrough.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Entry of the tree-table window's report menu that writes the project's summary report. */
class DocsSettingsAction extends AbstractAction {
	private final MainFrame3 frame;

	DocsSettingsAction(MainFrame3 frame) {
		Strings.localize(this, "Summary report");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFrame f = MainFrame3.getFrame(frame);
		// The wait cursor goes on the same frame whose screen the exporter is given.
		WindowUtil.showWaitCursor(f);
		try {
			new SummaryReportExporter(MainFrame3.getProject(frame), f.getGraphicsConfiguration());
		} catch (Exception ex) {
			DebugLog.passThrough(ex);
		}
		WindowUtil.restoreCursor(f);
	}
}
