package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's button that links the items selected on the left with those selected on the right. */
class ToolAction1 extends AbstractAction {

	private final MainFrame2 frame;

	ToolAction1(MainFrame2 frame) {
		super(Strings.lookup("Link"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// True links the two selections; ToolAction2 makes the same call with false to remove
		// those links.
		MainFrame2.linkSelected(frame, true);
	}
}
