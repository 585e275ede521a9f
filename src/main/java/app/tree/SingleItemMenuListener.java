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

		menu.add(new JMenuItem(new SingleItemAction(owner)));
	}

	@Override
	public void mousePressed(MouseEvent e) {
		ReportWriter5.setMouseEvent(owner, e);

		if (!SwingUtilities.isRightMouseButton(ReportWriter5.getMouseEvent(owner)))
			return;

		menu.show(ReportWriter5.getMouseEvent(owner).getComponent(), 0, 0);
	}
}
