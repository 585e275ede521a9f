/*
 * Base for items drawn on an AbstractGraphPanel, holding a Box2 that gives the element's model
 * position and size. Edge and centre getters are derived from that box, and hit tests are done in
 * panel coordinates. Subclasses supply moveTo, endDrag and drawOutline. drawDrag uses drawOutline
 * in XOR mode to show the element at an offset while dragged, and resetDrag restarts that
 * sequence.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

abstract class GraphElement {

  protected final AbstractGraphPanel panel;
  final Box2 bounds;
  int dragX, dragY;
  private boolean dragging;

  /**
   * Creates a new <code>GraphElement</code> instance.
   * @param panel The GraphPanel being drawn to
   * @param bounds Graph element bounds.
   */
  GraphElement (AbstractGraphPanel panel, Box2 bounds) {
    this.panel  = panel;
    this.bounds = bounds;
  }

  int getX() {
    return bounds.getPosX();
  }

  int getY() {
    return bounds.getPosY();
  }

  Box2 getBounds() {
    return bounds;
  }

  int getCenterX() {
    return bounds.getPosX() + bounds.getWidth()/2;
  }

  int getCenterY() {
    return bounds.getPosY() + bounds.getHeight()/2;
  }

  /**
   * Computes the same value as getCenterX and getHorizontalMid.
   */
  int getMidX() {
    return bounds.getPosX() + bounds.getWidth() / 2;
  }

  int getTop() {
    return bounds.getPosY();
  }

  int getHorizontalMid() {
    return bounds.getPosX() + bounds.getWidth() / 2;
  }

  int getBottom() {
    return bounds.getPosY() + bounds.getHeight();
  }

  int getRight() {
    return bounds.getPosX() + bounds.getWidth();
  }

  int getLeft() {
    return bounds.getPosX();
  }

  abstract void moveTo (int x, int y);

  /**
   * Changes the shared Box2, so any other holder of the same bounds object sees the move.
   */
  void translate (int dx, int dy) {
    bounds.setPosX(bounds.getPosX() + dx);
    bounds.setPosY(bounds.getPosY() + dy);
  }

  /**
   * Subtracts the panel origin and scales by zoom; e.g. posX 50, width 40, minX 10 and zoom 2 give
   * 80 < x < 160. Edges are exclusive, so a point exactly on the border misses.
   */
  boolean contains (int x, int y) {
    double  zoom = panel.getZoom();
    double x1 = zoom * (bounds.getPosX() - panel.getMinX());
    double x2 = zoom * (bounds.getPosX() + bounds.getWidth() - panel.getMinX());
    double y1 = zoom * (bounds.getPosY() - panel.getMinY());
    double y2 = zoom * (bounds.getPosY() + bounds.getHeight() - panel.getMinY());

    return (x1 < x && x < x2 && y1 < y && y < y2);
  }

  abstract void endDrag();

  void resetDrag() {
    dragging = false;
  }

  void drawDrag (Graphics g, int dx, int dy) {
    Graphics2D g2d = (Graphics2D) g;
    g2d.setXORMode (Color.white);
    double  z = panel.getZoom();
    g2d.scale (z, z);

    // Drawing the previous outline again in XOR mode erases it, so only the newest offset stays
    // visible; the first call has nothing to erase.
    if (dragging) {
      drawOutline (g2d);
    }

    dragging = true;
    // The dragged position is kept in model units for subclasses; scaling is applied by the
    // graphics transform above.
    this.dragX = bounds.getPosX() + dx;
    this.dragY = bounds.getPosY() + dy;
    drawOutline(g2d);
  }

  abstract void drawOutline (Graphics2D g2d);

  public int getWidth() {
      return getBounds().getWidth();
  }
}
