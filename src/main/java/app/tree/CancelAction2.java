/*
 * A Swing action tied to one edit dialog at construction; each click hands that dialog to
 * EntryEditDialog.cancelFor, which does the closing.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes an EntryEditDialog without saving. */
final class CancelAction2 extends AbstractAction {
	final EntryEditDialog owner;

	CancelAction2(EntryEditDialog owner) {
		this.owner = owner;
		Strings.localize(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		EntryEditDialog.cancelFor(owner);
	}
}
