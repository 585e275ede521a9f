package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** The first entry of the graph's view menu: keeps the view shown under a new name. */
class MainMenuItem extends AbstractAction {

	private final NodeContextMenu menu;

	MainMenuItem(NodeContextMenu menu, AccessMarker4 marker) {
		// Index 0 of the menu names is this entry's label, and index 1 the prompt.
		super(NodeContextMenu.getMenuNames()[0]);
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String name = JOptionPane.showInputDialog(NodeContextMenu.ownerOf(menu), NodeContextMenu.getMenuNames()[1]);
		// Cancelling (null) or a blank name stores nothing; names are stored trimmed.
		if (name == null || name.trim().isEmpty())
			return;
		NodeContextMenu.nodeSourceOf(menu).putEntry(name.trim(), NodeContextMenu.graphPanelOf(menu).getModel());
		NodeContextMenu.rebuildMenusOf(menu);
	}
}
