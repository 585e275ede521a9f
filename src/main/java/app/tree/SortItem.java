/*
 * A menu action that reorders the children of the selected item by title, ignoring case. Each
 * constructor serves one kind of table handler and captures that handler's own selection lookup,
 * read-only check and refresh. Nothing happens when no item is selected or the view is read-only.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;

/** Row menu entry that sorts the items below the row's item by their titles. */
class SortItem extends AbstractAction {
	private final Runnable job;

	SortItem(TableMouseHandler5 h) {
		this("Sort", () -> {
			Item item = TableMouseHandler5.getSelected(h);
			if (item == null || TreeTablePanel3.isReadOnly(h.owner))
				return;
			// Sorting a new copy leaves the list returned by getChildren untouched until
			// setChildren writes the result back.
			List<Item> children = new ArrayList<>(item.getChildren());
			// The sort is stable, so titles equal apart from case keep their order: 'b','A','a'
			// becomes 'A','a','b'.
			children.sort(Comparator.comparing(Item::getTitle, String.CASE_INSENSITIVE_ORDER));
			item.setChildren(children.toArray(new Item[0]));
			h.owner.clear();
		});
	}

	SortItem(TableCellMouseHandler h) {
		this("Sort", () -> {
			Item item = TableCellMouseHandler.getSelectedItem(h);
			if (item == null || DocumentView.isReadOnly(h.owner))
				return;
			List<Item> children = new ArrayList<>(item.getChildren());
			children.sort(Comparator.comparing(Item::getTitle, String.CASE_INSENSITIVE_ORDER));
			item.setChildren(children.toArray(new Item[0]));
			DocumentView.getTableModel(h.owner).refresh();
		});
	}

	private SortItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
