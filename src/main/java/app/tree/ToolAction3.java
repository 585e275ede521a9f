package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's button that removes the links selected in the left tree. */
class ToolAction3 extends AbstractAction {

	private final MainFrame2 frame;

	ToolAction3(MainFrame2 frame) {
		super(Strings.lookup("Remove link"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Acts on the links chosen in the left tree, not on a pair of selections.
		MainFrame2.removeSelectedLinks(frame);
	}
}
