/*
 * Shows a set of mind-map nodes as a graph on a GraphCanvas window and arranges them in levels.
 * updateNodes makes a DiagramNode per node with bounds from the GraphBoxes engine, links each to
 * the views of its outgoing-link targets within the set, then runs a one-time level assignment.
 * relayout clears the canvas, recomputes the drawing origin, and draws all nodes before all edges.
 * The DragHandler registered at construction uses findNodeAt and canvasOf for hit tests and
 * tooltips, and calls relayout after a move.
 */
package app.tree;

import java.awt.Color;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GraphLayout {

  private final GraphCanvas canvas;

  private int minX = 0;
  private int minY = 0;

  private final Map<MindMapNode, DiagramNode> nodeViews = new HashMap<MindMapNode, DiagramNode>();

  private Map<MindMapNode, Color> nodeColors = new HashMap<MindMapNode, Color>();
  private boolean editable;

  private final DocumentViewer context;
  private final GraphBoxes engine;
  private int[] levelHeights;

  public GraphLayout (DocumentViewer context, String title, Window owner) {
    this.context = context;
    // The engine supplies node bounds and records whether level assignment has already run.
    this.engine = context.getDiagnostics();
    this.canvas = new GraphCanvas (context, title, 600, 500, owner, null);

    // One handler receives both button and motion events, so its press state is shared across
    // them.
    DragHandler dragHandler = new DragHandler(this, null);
    canvas.addMouseListener       (dragHandler);
    canvas.addMouseMotionListener (dragHandler);

    WindowLayout.center(canvas.getFrame());

  }

  public void updateNodes (Set<MindMapNode> emphasis) {
    engine.prepare(emphasis);

    // Views for nodes in the set are replaced on each call; views from earlier calls for nodes
    // outside the set stay in the map.
    for (MindMapNode node : emphasis) {
      nodeViews.put(node, new DiagramNode(node, this, nodeLayout(node)));
    }

    // Children are linked in a second pass so every target view already exists; links leaving the
    // set are skipped.
    for (MindMapNode node : emphasis) {
      DiagramNode n = nodeViews.get(node);
      for (MindMapNode successor : node.getOutgoingLinks().keySet()) {
        if (emphasis.contains(successor)) {
          n.addChild(nodeViews.get(successor));
        }
      }
    }

    assignLevels();
  }

  private Box2 nodeLayout(MindMapNode node) {
    return engine.boundsOf(node);
  }

  /**
   * The origin is the smallest node x and y minus a 20-unit margin; e.g. nodes at (100,40) and
   * (60,90) give minX 40 and minY 20. With no views, the previous origin is kept.
   */
  private void computeOrigin() {
    boolean first = true;
    for (DiagramNode n : nodeViews.values()) {
      if (first) {
        minX = n.getX() - 20;
        minY = n.getY() - 20;
        first = false;
      } else {
        minX = (Math.min(minX, n.getX() - 20));
        minY = (Math.min(minY, n.getY() - 20));
      }
    }
  }

  public void relayout() {
    canvas.clear();
    updateViews();
    // Re-applies the current visibility, so a visible frame goes through prepareShow again.
    setVisible3(isVisible3());
  }

  private void updateViews() {
    computeOrigin();
    for (DiagramNode n : nodeViews.values()) {
      n.draw();
    }
    // Edges are drawn after every node, so they are painted over the nodes.
    for (DiagramNode n : nodeViews.values()) {
      n.drawEdges();
    }
  }

  private DiagramNode nodeAt (int x, int y) {
    for (DiagramNode n : nodeViews.values()) {
      // When views overlap, the first match in the map's iteration order wins.
      if (n.containsPoint(x, y)) return n;
    }
    return null;
  }

  public boolean isVisible3() {
    return canvas.getFrame().isVisible();
  }

  public void setVisible3(boolean visible) {
    if (visible) canvas.prepareShow();
    canvas.getFrame().setVisible(visible);
  }

  GraphCanvas getCanvas() {
    return canvas;
  }

  int getMinX() {
    return minX;
  }

  int getMinY() {
    return minY;
  }

  /**
   * Runs at most once per engine, guarded by its laid-out flag. levelHeights[order] becomes the
   * largest depth + 1 seen at that order, with the array sized by the registry's level count.
   * Non-collapsed nodes are then visited in registry order and stacked per (order, depth) cell.
   */
  private void assignLevels() {
    if (engine.isLaidOut()) return;

    engine.markLaidOut();

    this.levelHeights = new int[context.getRegistry().getLevels().size()];
    for (DiagramNode node : nodeViews.values()) {
      int order = node.getOrder();
      levelHeights[order] = Math.max(levelHeights[order], node.getDepth() + 1);
    }
    DiagramNode[][] levels = new DiagramNode[levelHeights.length][];
    for (int i = 0; i < levels.length; i++) {
      levels[i] = new DiagramNode[levelHeights[i]];
    }
    for (MindMapNode entry : context.getRegistry().getNodes()) {
      if (!entry.isCollapsedState()) {
        DiagramNode layoutNode = nodeViews.get(entry);
        if (layoutNode != null) {
          int order = layoutNode.getOrder();
          int depth = layoutNode.getDepth();
          int offset = computeOffset(order, depth);
          // The first node in a cell is laid out under null, and each later one under the node
          // placed there before it.
          layoutNode.layoutUnder(levels[order][depth], offset);
          levels[order][depth] = layoutNode;
        }
      }
    }
  }

  // Slots of all lower levels, then this level's slots counted from the top depth down.
  private int computeOffset (int order, int depth) {
    // Worked case with heights {2, 3}: order 1, depth 0 gives 2 + (3 - 1) = 4, while depth 2 gives
    // 2 + 0 = 2.
    int offset = 0;
    for (int level = 0; level < order; level++) {
      offset += levelHeights[level];
    }
    offset += levelHeights[order] - (1 + depth);
    return offset;
  }

  public void setNodeColor (MindMapNode node, Color color) {
    nodeColors.put(node, color);
  }

  /**
   * Returns null for nodes never given a color.
   */
  public Color getNodeColor (MindMapNode node) {
    return nodeColors.get(node);
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  static DiagramNode findNodeAt (GraphLayout graph, int x, int y) {
    return graph.nodeAt(x, y);
  }

  static GraphCanvas canvasOf (GraphLayout graph) {
    return graph.canvas;
  }

}
