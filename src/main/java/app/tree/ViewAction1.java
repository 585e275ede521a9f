package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's View menu entry that opens the diagram of the items selected on the left. */
class ViewAction1 extends AbstractAction {

	private final MainFrame2 frame;

	ViewAction1(MainFrame2 frame) {
		super(Strings.lookup("Diagram"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The action's own name, the text looked up for Diagram, is handed to showDiagram.
		MainFrame2.showDiagram(frame, (String) getValue(NAME));
	}
}
