package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** The entry list window's Cancel button: closes it as its close box does, asking first when the list was changed. */
class CloseAction2 extends AbstractAction {

	private final EntryListFrame frame;

	CloseAction2(EntryListFrame frame) {
		super(Strings.lookup("Cancel"));
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A closing event, not a dispose, so the window's close handling still asks about changes.
		JFrame window = EntryListFrame.getFrame(frame);
		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
	}
}
