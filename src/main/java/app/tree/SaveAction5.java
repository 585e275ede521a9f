package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The entry list window's OK button: keeps the list as the project's series and closes the window. */
class SaveAction5 extends AbstractAction {

	private final EntryListFrame frame;

	SaveAction5(EntryListFrame frame) {
		// The caption is looked up once, when the action is built.
		super(Strings.lookup("OK"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		EntryListFrame.saveFor(frame);
	}
}
