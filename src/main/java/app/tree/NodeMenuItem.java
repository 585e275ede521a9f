package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** An entry of the graph's "open" menu: shows the view kept under its name. */
class NodeMenuItem extends AbstractAction {

	private final NodeContextMenu menu;
	private final String key;

	NodeMenuItem(NodeContextMenu menu, String key, AccessMarker4 marker) {
		// The entry's label is the key itself.
		super(key);
		this.menu = menu;
		this.key = key;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A key with no view kept under it leaves the panel as it is.
		GraphState state = NodeContextMenu.nodeSourceOf(menu).getEntry(key);
		if (state != null)
			NodeContextMenu.graphPanelOf(menu).setModel(state);
	}
}
