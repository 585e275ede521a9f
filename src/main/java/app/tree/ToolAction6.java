package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's button that opens the layered graph of the items selected on the left. */
class ToolAction6 extends AbstractAction {

	private final MainFrame2 frame;

	ToolAction6(MainFrame2 frame) {
		super(Strings.lookup("Layers"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast holds because the constructor set NAME from the String that Strings.lookup
		// returns.
		MainFrame2.showView(frame, MainFrame2.LAYERS, (String) getValue(NAME));
	}
}
