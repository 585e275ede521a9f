package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's button that closes it, keeping the changes. */
class ToolAction11 extends AbstractAction {

	private final MainFrame2 frame;

	ToolAction11(MainFrame2 frame) {
		super(Strings.lookup("OK"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Closing goes through the frame's own close call rather than disposing the window here.
		MainFrame2.callClose(frame);
	}
}
