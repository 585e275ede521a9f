package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener that triggers a refresh on a mouse press
 */
class RefreshOnClickListener extends MouseAdapter {
	final DocumentTable owner;

	RefreshOnClickListener(DocumentTable viewer) {
		this.owner = viewer;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		DocumentTable.getRefresher(owner).refresh();
	}
}
