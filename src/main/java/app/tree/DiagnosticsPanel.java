package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Help menu entry that shows the system information (memory, Java and platform) on the window's screen. */
class DiagnosticsPanel extends AbstractAction {
	private final GraphicsConfiguration screen;

	DiagnosticsPanel(GraphicsConfiguration screen) {
		Strings.localize(this, "Diagnostics");
		this.screen = screen;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// An unshown frame placed at the screen's corner anchors the dialog, so the information
		// opens on that screen.
		JFrame anchor = new JFrame(screen);
		anchor.setLocation(screen.getBounds().getLocation());
		SystemInfoDialog.showSystemInfo(anchor);
	}
}
