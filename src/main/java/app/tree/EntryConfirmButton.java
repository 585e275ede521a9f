package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Saves the entry of an EntryEditDialog2 and closes it. */
final class EntryConfirmButton extends AbstractAction {
	final EntryEditDialog2 owner;

	EntryConfirmButton(EntryEditDialog2 owner) {
		this.owner = owner;
		Strings.localize(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The saving and closing are done in EntryEditDialog2.saveEntry.
		EntryEditDialog2.saveEntry(owner);
	}
}
