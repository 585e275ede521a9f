/*
 * Shows a one-item popup menu on right-button presses. Each press is stored on the owner first,
 * and the stored event is then read back to test the button and find the component.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class SingleItemMenuListener extends MouseAdapter {
	private final JPopupMenu menu = new JPopupMenu();

	final ReportWriter5 owner;

	public SingleItemMenuListener(ReportWriter5 owner) {
		this.owner = owner;

		menu.add(new JMenuItem(new FirstMenuAction(owner)));
	}

	@Override
	public void mousePressed(MouseEvent e) {
		ReportWriter5.storeMouseEvent(owner, e);

		if (!SwingUtilities.isRightMouseButton(ReportWriter5.mouseEventOf(owner)))
			return;

		menu.show(ReportWriter5.mouseEventOf(owner).getComponent(), 0, 0);
	}
}
