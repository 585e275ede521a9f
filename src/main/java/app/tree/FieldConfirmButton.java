package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Saves the entry of an EntryFieldDialog and closes it. */
final class FieldConfirmButton extends AbstractAction {
	final EntryFieldDialog owner;

	FieldConfirmButton(EntryFieldDialog owner) {
		this.owner = owner;
		Strings.localize(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The dialog does the saving and the closing.
		EntryFieldDialog.saveEntry(owner);
	}
}
