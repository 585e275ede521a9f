package app.tree;

import javax.swing.JPopupMenu;

/** Makes the popup menu of the link window's left tree: link, unlink and remove link. */
class ContextMenuBuilder {

	private final MainFrame2 frame;

	ContextMenuBuilder(MainFrame2 frame) {
		this.frame = frame;
	}

	JPopupMenu build() {
		// A new menu and new actions are made for each popup, so each opens on the current
		// selection.
		JPopupMenu menu = new JPopupMenu();
		menu.add(new EditAction1(frame));
		menu.add(new EditAction2(frame));
		menu.add(new EditAction3(frame));
		return menu;
	}
}
