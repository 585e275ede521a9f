package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The button of the link window's right tree that closes all its groups. */
class RightPanelAction extends AbstractAction {

	private final MainFrame2 frame;

	RightPanelAction(MainFrame2 frame) {
		// The label is looked up once, when the button is made.
		super(Strings.lookup("Collapse"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame2.getRightTree(frame).collapseAll();
	}
}
