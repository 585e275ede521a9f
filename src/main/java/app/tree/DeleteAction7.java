package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Drops the edits of an EntryEditDialog4 and closes it (the button of editable nodes). */
final class DeleteAction7 extends AbstractAction {
	final EntryEditDialog4 owner;

	/**
	 * Closing through here is the same as cancelling the dialog.
	 */
	DeleteAction7(EntryEditDialog4 owner) {
		this.owner = owner;
		Strings.localize(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Goes through the dialog's cancel path, so nothing edited in it is kept.
		EntryEditDialog4.cancelFrom(owner);
	}
}
