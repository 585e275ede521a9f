/*
 * Asks for a new name, prefilled with the entry's current key, renames that entry in the node
 * source and then rebuilds the menus.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** An entry of the graph's "rename" menu: gives the view kept under its name another name. */
class GroupMenuItem extends AbstractAction {

	private final NodeContextMenu menu;
	private final String key;

	GroupMenuItem(NodeContextMenu menu, String key, AccessMarker4 marker) {
		super(key);
		this.menu = menu;
		this.key = key;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String name = (String) JOptionPane.showInputDialog(NodeContextMenu.ownerOf(menu), NodeContextMenu.getMenuNames()[1],
				NodeContextMenu.getMenuNames()[0], JOptionPane.QUESTION_MESSAGE, null, null, key);
		// A cancelled dialog, blank text or the unchanged name does nothing; the new name is
		// trimmed.
		if (name == null || name.trim().isEmpty() || name.trim().equals(key))
			return;
		NodeContextMenu.nodeSourceOf(menu).renameEntry(key, name.trim());
		NodeContextMenu.rebuildMenusOf(menu);
	}
}
