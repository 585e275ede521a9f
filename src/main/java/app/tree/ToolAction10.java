package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's button that reads the trees anew, keeping what is open. */
class ToolAction10 extends AbstractAction {

	private final MainFrame2 frame;

	ToolAction10(MainFrame2 frame) {
		super(Strings.lookup("Refresh"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.refresh();
		// After the refresh only the right tree is opened fully; the left tree stays as refresh
		// leaves it.
		MainFrame2.getRightTree(frame).expandAll();
	}
}
