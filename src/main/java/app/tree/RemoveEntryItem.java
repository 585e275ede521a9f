package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry of the tree-table panel: takes the row's entry out of the panel. */
class RemoveEntryItem extends AbstractAction {
	private final RowPopupMouseListener handler;

	RemoveEntryItem(RowPopupMouseListener h) {
		handler = h;
		Strings.localize(this, "Remove");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A read-only panel ignores the action and shows no message.
		if (!TreeTablePanel.isReadOnly(handler.owner))
			TreeTablePanel.removeEntry(handler.owner, RowPopupMouseListener.getEntry(handler));
	}
}
