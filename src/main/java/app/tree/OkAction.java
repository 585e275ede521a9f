package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Saves the entry of an EntryEditDialog and closes it. */
final class OkAction extends AbstractAction {
	final EntryEditDialog owner;

	OkAction(EntryEditDialog owner) {
		this.owner = owner;
		Strings.localize(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Saving and closing are both left to EntryEditDialog.commitFor.
		EntryEditDialog.commitFor(owner);
	}
}
