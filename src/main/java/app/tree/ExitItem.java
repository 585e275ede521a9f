package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** File menu entry that closes the relation window, asking first when it has changes. */
class ExitItem extends AbstractAction {
	private final MainWindow7 window;

	ExitItem(MainWindow7 window) {
		Strings.localize(this, "Exit");
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFrame frame = MainWindow7.getFrame(window);
		// A closing event rather than dispose, so the window's handler can ask about unsaved
		// changes.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
	}
}
