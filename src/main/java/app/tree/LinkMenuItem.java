package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** An entry of the graph's "save" menu: keeps the view shown under its name, in place of the one there. */
class LinkMenuItem extends AbstractAction {

	private final NodeContextMenu menu;
	private final String key;

	LinkMenuItem(NodeContextMenu menu, String key, AccessMarker4 marker) {
		super(key);
		this.menu = menu;
		this.key = key;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		NodeContextMenu.nodeSourceOf(menu).putEntry(key, NodeContextMenu.graphPanelOf(menu).getModel());
	}
}
