/*
 * Shows a two-item popup menu on right-button presses. Every press, of any button, is first stored
 * on the owner so that the menu actions can read it.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class ContextMenuListener2 extends MouseAdapter {
	private final JPopupMenu menu = new JPopupMenu();

	final ReportWriter5 owner;

	public ContextMenuListener2(ReportWriter5 owner) {
		this.owner = owner;

		menu.add(new JMenuItem(new FirstMenuAction(owner)));
		menu.add(new JMenuItem(new SecondMenuAction(owner)));
	}

	@Override
	public void mousePressed(MouseEvent e) {
		ReportWriter5.storeMouseEvent(owner, e);

		if (!SwingUtilities.isRightMouseButton(e))
			return;

		// The menu opens at the clicked component's top-left corner, not at the pointer.
		menu.show(e.getComponent(), 0, 0);
	}
}
