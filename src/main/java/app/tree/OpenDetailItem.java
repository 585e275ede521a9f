package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry of the tree-table panel: lets the user pick the panel's items of the row's topic. */
class OpenDetailItem extends AbstractAction {
	private final RowPopupMouseListener handler;

	OpenDetailItem(RowPopupMouseListener h) {
		handler = h;
		Strings.localize(this, "EditTopicItems");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TopicNode detail = RowPopupMouseListener.getTable(handler);
		// Needs a topic on the row and a panel that can be edited; otherwise nothing happens.
		if (detail != null && !TreeTablePanel.isReadOnly(handler.owner))
			TreeTablePanel.editItems(handler.owner, detail.getStore());
	}
}
