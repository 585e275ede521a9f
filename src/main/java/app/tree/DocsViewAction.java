package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Entry of the tree-table window's report menu that writes the project's view report. */
class DocsViewAction extends AbstractAction {
	private final MainFrame3 frame;

	DocsViewAction(MainFrame3 frame) {
		Strings.localize(this, "View report");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFrame f = MainFrame3.getFrame(frame);
		WindowUtil.showWaitCursor(f);
		try {
			// The report is written by the constructor; the instance is not kept.
			new ReportBuilder4(MainFrame3.getProject(frame), f.getGraphicsConfiguration());
		} catch (Exception ex) {
			// An exception is passed to DebugLog, so the cursor is still restored below.
			DebugLog.passThrough(ex);
		}
		WindowUtil.restoreCursor(f);
	}
}
