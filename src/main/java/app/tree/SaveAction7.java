package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Saves the node of an EntryEditDialog4 and closes it. */
final class SaveAction7 extends AbstractAction {
	final EntryEditDialog4 owner;

	SaveAction7(EntryEditDialog4 owner) {
		this.owner = owner;
		Strings.localize(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Saving the node and closing are both done by saveFrom.
		EntryEditDialog4.saveFrom(owner);
	}
}
