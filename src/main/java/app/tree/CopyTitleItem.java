package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry of the tree-table panel: copies the row's title to the clipboard. */
class CopyTitleItem extends AbstractAction {
	private final RowPopupMouseListener handler;

	CopyTitleItem(RowPopupMouseListener h) {
		handler = h;
		Strings.localize(this, "CopyTitle");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Reads the handler's entry when the item is chosen, not when the item is built.
		CopyItem.copy(RowPopupMouseListener.getEntry(handler));
	}
}
