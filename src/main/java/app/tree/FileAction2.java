package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's File menu entry that closes it, undoing all its changes. */
class FileAction2 extends AbstractAction {

	private final MainFrame2 frame;

	FileAction2(MainFrame2 frame) {
		super(Strings.lookup("Discard changes"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Closes through the window, undoing its changes.
		MainFrame2.callCloseDiscarding(frame);
	}
}
