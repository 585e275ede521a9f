/*
 * Tracks one press-drag-release gesture on the graph view. mousePressed records the press point
 * and the cell under it, selects the cell's node on the left button and opens the context menu on
 * the right. mouseDragged previews the move at the offset from the press, and mouseReleased
 * applies that offset, clears the pressed cell and redraws. mouseMoved shows the hovered node's
 * title as a tooltip, and getNode gives the context-menu actions the node from the last press.
 */
package app.tree;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;

/**
 * Mouse interactions for the graph view: node selection, context menu, and
 * dragging.
 */
class DiagramMouseHandler implements MouseListener, MouseMotionListener {
	final GraphView owner;
	private GraphNode3 pressedBox; // node under the mouse press
	private int pressX, pressY;
	private MindMapNode pressedNode;
	private JPopupMenu contextMenu;

	DiagramMouseHandler(GraphView view0) {
		owner = view0;
		pressedBox = null;
		// The context menu is built only outside the unrestricted edition; otherwise contextMenu
		// stays null, which mousePressed checks before showing it.
		if (!AppEdition.isUnrestricted()) {
			contextMenu = new JPopupMenu();
			contextMenu.add(new NodeFlagAction(this, true));
			contextMenu.add(new NodeFlagAction(this, false));
			contextMenu.add(new NodeContextAction(this));
		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {}
	@Override
	public void mouseEntered(MouseEvent event) {}
	@Override
	public void mouseExited(MouseEvent event) {}

	@Override
	public void mousePressed(MouseEvent event) {
		pressX = event.getX();
		pressY = event.getY();
		pressedBox = GraphView.cellAt(owner, pressX, pressY);
		if (pressedBox == null) return;
		pressedNode = pressedBox.getModel();
		// A cell with no model still stays in pressedBox, so it can be dragged but not selected.
		if (pressedNode == null) return;

		if (event.getButton() == MouseEvent.BUTTON1) {
			GraphView.setSelectedNode(owner, pressedNode);
			owner.redraw();
		}
		if (event.getButton() == MouseEvent.BUTTON3) {
			if (contextMenu != null)
				contextMenu.show(owner, pressX, pressY);
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		if (pressedBox == null) return;
		int endX = event.getX();
		int endY = event.getY();
		// Move the node by the drag delta and refresh layout
		pressedBox.translate(endX - pressX, endY - pressY);
		pressedBox.resetDrag();
		pressedBox = null;
		owner.redraw();
		owner.revalidateLayout();
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		if (pressedBox == null) return;
		int curX = event.getX();
		int curY = event.getY();
		Graphics g = event.getComponent().getGraphics();
		pressedBox.drawDrag(g, curX - pressX, curY - pressY);
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		int mx = event.getX();
		int my = event.getY();
		GraphNode3 hit = GraphView.cellAt(owner, mx, my);
		if (hit == null) {
			owner.setToolTipText(null);
			return;
		}
		MindMapNode node = hit.getModel();
		if (node == null) {
			owner.setToolTipText(null);
			return;
		}
		owner.setToolTipText(node.getTitle());
	}

	/**
	 * Returns last pressed node (used by context menu actions).
	 */
	static MindMapNode getNode(DiagramMouseHandler handler) {
		return handler.pressedNode;
	}
}
