package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Entry of the page view's report menu that writes the project's list report. */
class SectionAction extends AbstractAction {
	private final MainFrame4 frame;

	SectionAction(MainFrame4 frame) {
		Strings.localize(this, "List report");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFrame f = MainFrame4.getFrame(frame);
		// The cursor is restored even when building the report throws, since the exception is
		// caught.
		WindowUtil.showWaitCursor(f);
		try {
			// The builder does its work when constructed; the object is not kept.
			new ReportBuilder3(MainFrame4.getSession(frame), f.getGraphicsConfiguration());
		} catch (Exception ex) {
			DebugLog.passThrough(ex);
		}
		WindowUtil.restoreCursor(f);
	}
}
