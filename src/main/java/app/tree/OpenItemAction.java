package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of the item list that opens the pressed item's address (its value) in the browser. */
class OpenItemAction extends AbstractAction {

	private final ListPopupMouseListener owner;

	OpenItemAction(ListPopupMouseListener owner) {
		this.owner = owner;
		Strings.localize(this, "OpenItem");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LabeledItem item = ListPopupMouseListener.getSelectedItem(owner);
		// An empty value has no address to open, so nothing happens.
		if (item != null && !item.getValue().isEmpty()) {
			Launcher2.openUri(item.getValue());
		}
	}
}
