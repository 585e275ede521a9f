package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Options menu entry of the relation window that opens the profile's choice of methods and topics. */
class SettingsItem extends AbstractAction {
	private final MainWindow7 window;

	SettingsItem(MainWindow7 window) {
		Strings.localize(this, "Settings");
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new dialog on each use, placed on the screen of the window's frame.
		new TreeSelectionDialog(MainWindow7.getContext(window), null, MainWindow7.getTitle(window),
				MainWindow7.getFrame(window).getGraphicsConfiguration());
	}
}
