package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The mouse on a {@link GraphPanel}: a click on a node picks it, which colours the nodes it
 * depends on and those depending on it; resting on a node shows its description.
 */
class MouseHandler2 extends MouseAdapter {

	private final GraphPanel panel;

	MouseHandler2(GraphPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		LayoutNode node = GraphPanel.nodeAt(panel, e.getX(), e.getY());
		// A click on empty space, or on a node with no payload, leaves the selection as it was.
		if (node != null && node.getItem().getPayload() != null)
			panel.select(node.getItem().getPayload());
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		LayoutNode node = GraphPanel.nodeAt(panel, e.getX(), e.getY());
		// A null text turns the tooltip off when the pointer is not on a node.
		panel.setToolTipText(node == null ? null : node.getTitle());
	}
}
