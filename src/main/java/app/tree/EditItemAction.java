/*
 * Edits one entry of an item list window. A supplier picks the entry: either the popup's pressed
 * item or the list's selection. The keys of all list entries and a result callback then go with it
 * to the edit dialog.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractAction;

/** Opens the edit dialog of an item of the item list: the pressed one, or the list's selected one. */
class EditItemAction extends AbstractAction {

	private final ItemListWindow window;
	private final Supplier<LabeledItem> item;

	EditItemAction(ListPopupMouseListener owner) {
		this(owner.owner, () -> ListPopupMouseListener.getSelectedItem(owner));
	}

	EditItemAction(ItemListWindow window) {
		this(window, () -> ItemListWindow.getList(window).getSelectedValue());
	}

	private EditItemAction(ItemListWindow window, Supplier<LabeledItem> item) {
		this.window = window;
		this.item = item;
		Strings.localize(this, "EditItem");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LabeledItem entry = item.get();
		if (entry == null) {
			return;
		}
		// Gathers the key of every entry in the list model, the edited one's included, for the
		// dialog.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < ItemListWindow.getListModel(window).size(); i++) {
			names.add(ItemListWindow.getListModel(window).get(i).getKey());
		}
		new EntryEditDialog3(ItemListWindow.getSession(window), names, entry, result -> {
			// A result of 0 marks the window modified; any other result still repaints the list.
			if (result == 0) {
				ItemListWindow.markModified(window);
			}
			ItemListWindow.getList(window).repaint();
		}, ItemListWindow.getFrame(window), ItemListWindow.getTitle(window));
	}
}
