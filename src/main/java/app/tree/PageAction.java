package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Entry of the page view's report menu that writes the project's view report. */
class PageAction extends AbstractAction {
	private final MainFrame4 frame;

	PageAction(MainFrame4 frame) {
		Strings.localize(this, "View report");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFrame f = MainFrame4.getFrame(frame);
		WindowUtil.showWaitCursor(f);
		try {
			// Building the report does the work; the object itself is not kept.
			new ReportBuilder4(MainFrame4.getSession(frame), f.getGraphicsConfiguration());
		} catch (Exception ex) {
			// Every exception is handled here, so the cursor below comes back whether or not the
			// report succeeds.
			DebugLog.passThrough(ex);
		}
		WindowUtil.restoreCursor(f);
	}
}
