package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes an entry dialog without saving: the dialog tells its listener that nothing changed. */
final class CancelAction extends AbstractAction {
	private final EntryDialog entryDialog;
	private final EntryEditDialog3 editDialog;

	CancelAction(EntryDialog owner) {
		this.entryDialog = owner;
		this.editDialog = null;
		Strings.localize(this);
	}

	CancelAction(EntryEditDialog3 owner) {
		this.entryDialog = null;
		this.editDialog = owner;
		Strings.localize(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The constructor used sets exactly one owner and leaves the other null, which picks the
		// branch here.
		if (entryDialog != null)
			EntryDialog.cancelFrom(entryDialog);
		else
			EntryEditDialog3.cancel(editDialog);
	}
}
