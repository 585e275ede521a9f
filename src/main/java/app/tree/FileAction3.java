package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's File menu entry that prints the window's two trees. */
class FileAction3 extends AbstractAction {

	private final MainFrame2 frame;

	FileAction3(MainFrame2 frame) {
		super(Strings.lookup("Print"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Prints the whole content pane under the window's title, so both trees appear.
		PrintAction.print(MainFrame2.getFrame(frame).getContentPane(), MainFrame2.getWindowTitle(frame));
	}
}
