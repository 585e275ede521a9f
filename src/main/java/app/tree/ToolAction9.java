package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's button that opens the graph of the groups and their links. */
class ToolAction9 extends AbstractAction {

	private final MainFrame2 frame;

	ToolAction9(MainFrame2 frame) {
		super(Strings.lookup("Groups"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// GROUPS view; getValue(NAME) returns the localized caption the constructor gave to super.
		MainFrame2.showView(frame, MainFrame2.GROUPS, (String) getValue(NAME));
	}
}
