package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes an EntryFieldDialog without saving (the button of editable entries). */
final class FieldSaveButton extends AbstractAction {
	final EntryFieldDialog owner;

	FieldSaveButton(EntryFieldDialog owner) {
		this.owner = owner;
		Strings.localize(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The entry is dropped; nothing is saved.
		EntryFieldDialog.cancelEntry(owner);
	}
}
