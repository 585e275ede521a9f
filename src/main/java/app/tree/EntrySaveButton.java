package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes an EntryEditDialog2 without saving (the button of editable entries). */
final class EntrySaveButton extends AbstractAction {
	final EntryEditDialog2 owner;

	EntrySaveButton(EntryEditDialog2 owner) {
		this.owner = owner;
		Strings.localize(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Closes through cancelEntry, so nothing is saved.
		EntryEditDialog2.cancelEntry(owner);
	}
}
