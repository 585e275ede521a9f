package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** The item table window's menu entry that closes it as its close box does, asking whether to keep the changes. */
class CloseMenuAction extends AbstractAction {
	private final MainWindow window;

	CloseMenuAction(MainWindow window) {
		this.window = window;
		Strings.register(this, "Close");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFrame frame = MainWindow.getFrame(window);
		// Sends a closing event so that the window's close listener can ask about changes.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
	}
}
