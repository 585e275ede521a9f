package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's File menu entry that closes it, keeping the changes. */
class FileAction1 extends AbstractAction {

	private final MainFrame2 frame;

	FileAction1(MainFrame2 frame) {
		super(Strings.lookup("Close"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Closes through the window, keeping its changes.
		MainFrame2.callClose(frame);
	}
}
