package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's Edit menu entry that links the items selected on the left with those selected on the right. */
class EditAction1 extends AbstractAction {

	private final MainFrame2 frame;

	EditAction1(MainFrame2 frame) {
		super(Strings.lookup("Link"));
		this.frame = frame;
		// Set once from the frame's read-only state at the time the menu is built.
		setEnabled(!MainFrame2.isReadOnly(frame));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// true makes links; EditAction2 passes false to remove them.
		MainFrame2.linkSelected(frame, true);
	}
}
