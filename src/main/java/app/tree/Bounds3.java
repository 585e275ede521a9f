/*
 * Holds an integer rectangle and a growable list of mind-map nodes, with each field read or set
 * through static package-level helpers that take the instance as their first argument. Position
 * and size come from the ConstructorMarker3 constructor overload or from setBoundsOf. Nodes are
 * appended with addItem and read back through itemsOf.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Rectangle together with a list of nodes.
 */
class Bounds3 {
  private int  x, y;
  private int  width, height;
  private final List<MindMapNode> items = new ArrayList<MindMapNode>();

  public Bounds3() {
  }

  private Bounds3 (int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  private void setBounds (int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public void addItem (MindMapNode node) {
    items.add(node);
  }

  Bounds3 (int x, int y, int width, int height, ConstructorMarker3 marker) {
    this(x, y, width, height);
  }

  static void setBoundsOf (Bounds3 bounds, int x, int y, int width, int height) {
    bounds.setBounds(x, y, width, height);
  }

  static int xOf (Bounds3 bounds) {
    return bounds.x;
  }

  static int yOf (Bounds3 bounds) {
    return bounds.y;
  }

  static int widthOf (Bounds3 bounds) {
    return bounds.width;
  }

  static int heightOf (Bounds3 bounds) {
    return bounds.height;
  }

  /**
   * Returns the internal list itself, raw-typed, so callers see nodes added later.
   */
  static List itemsOf (Bounds3 bounds) {
    return bounds.items;
  }

}
