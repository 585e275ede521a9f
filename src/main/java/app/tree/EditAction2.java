package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An "edit" entry: in the link window it removes the links between the items selected on the
 * left and those on the right; in the entry list window it edits the entry selected.
 */
class EditAction2 extends AbstractAction {

	private final Runnable job;

	EditAction2(MainFrame2 frame) {
		super(Strings.lookup("Unlink"));
		// The same call as EditAction1, but false removes the links instead of making them.
		job = () -> MainFrame2.linkSelected(frame, false);
		setEnabled(!MainFrame2.isReadOnly(frame));
	}

	EditAction2(EntryListFrame frame) {
		super(Strings.lookup("Edit"));
		// This constructor leaves the action enabled, with no read-only check.
		job = () -> EntryListFrame.editSelected(frame);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
