package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry of the tree-table panel: lets the user pick the panel's catalog items. */
class OpenEntryItem extends AbstractAction {
	private final RowPopupMouseListener handler;

	OpenEntryItem(RowPopupMouseListener h) {
		handler = h;
		Strings.localize(this, "EditItems");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A read-only panel ignores the entry; the null store stands for the catalog items.
		if (!TreeTablePanel.isReadOnly(handler.owner))
			TreeTablePanel.editItems(handler.owner, null);
	}
}
