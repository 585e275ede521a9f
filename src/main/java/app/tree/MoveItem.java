/*
 * Swaps the row menu's item with its neighbour in the parent's child list, in place. It then marks
 * the style panel changed and refreshes its model so the table shows the new order. Nothing
 * happens for a missing item, a top-level item or a read-only panel.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;

/** Row menu entry of the style window: moves the row's item one place up or down among its siblings. */
class MoveItem extends AbstractAction {
	private final RowContextMenuAdapter handler;
	private final boolean down;

	MoveItem(RowContextMenuAdapter h, boolean down) {
		handler = h;
		this.down = down;
		Strings.localize(this, down ? "MoveDown" : "MoveUp");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Item item = RowContextMenuAdapter.getEntry(handler);
		if (item == null || item.getParent() == null || StyleSource.isReadOnly(handler.panel))
			return;
		List<Item> siblings = item.getParent().getChildren();
		int from = siblings.indexOf(item);
		int to = down ? from + 1 : from - 1;
		// from is -1 when the parent's list lacks the item, and to leaves the list at either end:
		// the first child moving up gives to = -1, so nothing changes.
		if (from < 0 || to < 0 || to >= siblings.size())
			return;
		Collections.swap(siblings, from, to);
		StyleSource.setDirty(handler.panel, true);
		StyleSource.getModel(handler.panel).refresh();
	}
}
