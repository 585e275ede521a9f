package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The entry list window's button (and Delete key) that takes the selected series out of the list. */
class DeleteAction4 extends AbstractAction {

	private final EntryListFrame frame;

	DeleteAction4(EntryListFrame frame) {
		// The caption is looked up directly instead of being localized.
		super(Strings.lookup("Delete"));
		this.frame = frame;
		// Enabled once, when the action is built.
		setEnabled(!EntryListFrame.isReadOnly(frame));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		EntryListFrame.deleteSelected(frame);
	}
}
