package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's button that opens the graph of the items selected on the left and their links. */
class ToolAction4 extends AbstractAction {

	private final MainFrame2 frame;

	ToolAction4(MainFrame2 frame) {
		super(Strings.lookup("Link graph"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The localized caption shown on the button is handed to showView, so renaming the key
		// changes both.
		MainFrame2.showView(frame, MainFrame2.LINK_GRAPH, (String) getValue(NAME));
	}
}
