package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Toolbar button that closes its window the way the window's close box does, asking first. */
class CloseButton extends AbstractAction {
	private final JFrame frame;

	CloseButton(MainFrame3 frame) {
		this(MainFrame3.getFrame(frame));
	}

	CloseButton(MainFrame4 frame) {
		this(MainFrame4.getFrame(frame));
	}

	CloseButton(MainWindow7 window) {
		this(MainWindow7.getFrame(window));
	}

	/**
	 * Every public constructor resolves its window's frame here, so the button keeps the frame it
	 * was built with.
	 */
	private CloseButton(JFrame frame) {
		Strings.localize(this, "Close");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The window's close listeners see this as a close-box click and can ask first.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
	}
}
