package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** A click on the link field of a profile window offers the project's links to work on. */
class PathFieldMouseListener extends MouseAdapter {

	private final ConfigWindow owner;

	PathFieldMouseListener(ConfigWindow owner, Object marker) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		JPopupMenu menu = new JPopupMenu();
		// The menu is built anew at each press, so it always lists the catalog's current links.
		for (DependencyLink link : ConfigWindow.getSession(owner).getCatalog().getEntries()) {
			JMenuItem item = new JMenuItem(link.toString());
			// Choosing an entry sets that link as the window's path.
			item.addActionListener(a -> ConfigWindow.setPath(owner, link));
			menu.add(item);
		}
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
