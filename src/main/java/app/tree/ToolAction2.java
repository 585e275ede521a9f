package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's button that removes the links between the items selected on the left and those on the right. */
class ToolAction2 extends AbstractAction {

	private final MainFrame2 frame;

	ToolAction2(MainFrame2 frame) {
		super(Strings.lookup("Unlink"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// False removes the links between the two selections; the same call with true creates
		// them.
		MainFrame2.linkSelected(frame, false);
	}
}
