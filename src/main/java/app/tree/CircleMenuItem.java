package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** An entry of the graph's "delete" menu: drops the view kept under its name. */
class CircleMenuItem extends AbstractAction {

	private final NodeContextMenu menu;
	private final String key;

	CircleMenuItem(NodeContextMenu menu, String key, AccessMarker4 marker) {
		super(key);
		this.menu = menu;
		this.key = key;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		NodeContextMenu.nodeSourceOf(menu).removeEntry(key);
		// Menus are rebuilt after removal, so the dropped entry no longer appears.
		NodeContextMenu.rebuildMenusOf(menu);
	}
}
