package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry of the tree-table panel: opens the tree down to the row's catalog item and selects it. */
class ShowNodeItem extends AbstractAction {
	private final RowPopupMouseListener handler;

	ShowNodeItem(RowPopupMouseListener h) {
		handler = h;
		Strings.localize(this, "ShowItem");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A row without an entry does nothing; getEntry is reached only when there is one.
		if (RowPopupMouseListener.hasDetailOf(handler))
			TreeTablePanel.reveal(handler.owner, RowPopupMouseListener.getEntry(handler).getNode());
	}
}
