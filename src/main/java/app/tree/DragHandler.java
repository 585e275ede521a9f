/*
 * Moves diagram nodes by mouse drag and shows a node's title as the canvas tooltip on hover. A
 * press records the point and the node under it. Each drag event draws that node offset by the
 * distance from the press, and the release shifts the node by the total offset and asks the
 * GraphLayout to lay out again. The pressed node is the only state carried between events, so
 * drags that start off a node do nothing.
 */
package app.tree;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class DragHandler implements MouseListener, MouseMotionListener {
  final GraphLayout graph;
  private int pressX, pressY;
  private DiagramNode pressedNode;

  private DragHandler(GraphLayout graph) {
    this.graph = graph;
    this.pressedNode = null;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent e) {
    pressX = e.getX();
    pressY = e.getY();
    pressedNode = GraphLayout.findNodeAt(graph, pressX, pressY);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (pressedNode == null) return;

    int releaseX = e.getX();
    int releaseY = e.getY();
    pressedNode.translate (releaseX - pressX, releaseY - pressY);
    // Cleared before relayout so a release with no fresh press on a node returns early.
    pressedNode = null;
    graph.relayout();
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (pressedNode == null) return;

    int newX = e.getX();
    int newY = e.getY();

    // Paints directly on the component's graphics during the drag instead of requesting a repaint.
    Graphics g = e.getComponent().getGraphics();
    pressedNode.drawDrag (g, newX - pressX, newY - pressY);
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    int x = e.getX();
    int y = e.getY();

    DiagramNode v = GraphLayout.findNodeAt(graph, x, y);

    if (v == null) {
      GraphLayout.canvasOf(graph).setToolTipText(null);
      return;
    }

    MindMapNode node = v.getModel();
    // A view without a model clears the tooltip, just as empty space does.
    if (node == null) {
      GraphLayout.canvasOf(graph).setToolTipText(null);
      return;
    }

    GraphLayout.canvasOf(graph).setToolTipText(node.getTitle());
  }

  /**
   * Package-visible route to the private constructor; the marker argument is ignored.
   */
  DragHandler(GraphLayout graph, AccessMarker4 marker) {
      this(graph);
  }

}
