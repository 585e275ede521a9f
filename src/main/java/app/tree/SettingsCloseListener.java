/*
 * Handles a close request on a ScheduleFrame. An unmodified frame is cancelled at once with no
 * question. A modified one gets an OK/Cancel question, passing its title and its frame's graphics
 * configuration, and the answer decides whether the edits are finished or cancelled.
 */
package app.tree;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsCloseListener extends WindowAdapter {
	final ScheduleFrame settings;

	private SettingsCloseListener(ScheduleFrame settings) {
		this.settings = settings;
	}

	SettingsCloseListener(ScheduleFrame settings, ScheduleMarker access) {
		this(settings);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		int[] markers = Actions.getState();
		boolean unchanged = !ScheduleFrame.isModified(settings);
		if (unchanged) {
			ScheduleFrame.cancelStatic(settings);
		} else {
			Component frame = ScheduleFrame.getFrame(settings);
			GraphicsConfiguration screen = frame.getGraphicsConfiguration();
			int response = MessageDialogs.askOkCancel(
					ScheduleFrame.getTitle(settings),
					screen);
			// Answer 0 finishes, keeping the edits, and answer 1 cancels; any other answer leaves
			// the frame open and modified.
			if (response == 0) {
				ScheduleFrame.finishStatic(settings);
				if (markers != null) {
					return;
				}
			}
			if (response == 1) {
				ScheduleFrame.cancelStatic(settings);
			}
		}
	}
}
