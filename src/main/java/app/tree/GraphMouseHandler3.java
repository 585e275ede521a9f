package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The mouse on the zoom dialog's layered graph: a left click on a node picks it, colouring
 * the others by their links to it; resting on a node shows its title.
 */
class GraphMouseHandler3 extends MouseAdapter {

	private final LayeredGraphPanel panel;

	GraphMouseHandler3(LayeredGraphPanel panel, AccessMarker4 marker) {
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		DiagramNode2 node = LayeredGraphPanel.nodeAt(panel, e.getX(), e.getY());
		// Only the left button picks, and nodes without a model are ignored.
		if (node != null && node.getModel() != null && e.getButton() == MouseEvent.BUTTON1)
			LayeredGraphPanel.select(panel, node.getModel());
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		DiagramNode2 node = LayeredGraphPanel.nodeAt(panel, e.getX(), e.getY());
		// A null tip removes the tooltip when the mouse leaves a node that has a model.
		panel.setToolTipText(node == null || node.getModel() == null ? null : node.getModel().getTitle());
	}
}
