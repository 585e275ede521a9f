package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The link window's button that opens the dependency graph of the rows shown in the left tree. */
class ToolAction7 extends AbstractAction {

	private final MainFrame2 frame;

	ToolAction7(MainFrame2 frame) {
		super(Strings.lookup("Dependencies"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The name read back here is the localized "Dependencies" string the constructor passed to
		// super.
		MainFrame2.showView(frame, MainFrame2.DEPENDENCIES, (String) getValue(NAME));
	}
}
