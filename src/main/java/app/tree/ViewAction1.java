package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's View menu entry that opens both trees down to a screenful of rows. */
class ViewAction1 extends AbstractAction {

	private final MainFrame2 frame;

	ViewAction1(MainFrame2 frame) {
		super(Strings.lookup("Expand"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame2.getLeftTree(frame).expandToRowCount();
		MainFrame2.getRightTree(frame).expandToRowCount();
	}
}
