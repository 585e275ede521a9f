package app.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents a mind map node on a dependency graph.
 */

class GraphNode3 extends GraphElement
{
   /**
    * Default fill color of graph nodes.
    */

   static final Color highlightColour;

   /**
    * Color of graph node borders and edges.
    */

   static final Color borderColour;

   /**
    * Wrapped mind map node.
    */

   private final MindMapNode model;

   private String label;
   private String subtitle;

   /**
    * Cached level value.
    */

   private int cachedIndex = -1;

   /**
    * Cached depth value.
    */

   private int cachedDepth = -1;

   /**
    * Set of targets linked from this dependency graph node.
    */

   protected final Set<GraphNode3> children = new HashSet<GraphNode3>();

   /**
    * Set of sources linked to this dependency graph node.
    */

   protected final Set<GraphNode3> parents = new HashSet<GraphNode3>();

   static
   {
      String[] decoded = new String[3];
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      char chunk = '\u0002';
      int pos = -1;

      // each chunk is preceded by its length and decoded by a rotating xor key
      while (true) {
         pos++;
         char[] chars = encoded.substring(pos, pos + chunk).toCharArray();

         int j = 0;
         do {
            int key;
            switch (j % 7) {
               case 0:
                  key = 62;
                  break;
               case 1:
                  key = 58;
                  break;
               case 2:
                  key = 1;
                  break;
               case 3:
                  key = 49;
                  break;
               case 4:
                  key = 98;
                  break;
               case 5:
                  key = 33;
                  break;
               default:
                  key = 1;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (72 ^ key));
            j++;
         } while (j < chars.length);

         decoded[count++] = new String(chars).intern();

         if ((pos += chunk) >= length) break;

         chunk = encoded.charAt(pos);
      }

      strings = decoded;

      highlightColour = Color.orange;
      borderColour = Color.black;
   }

   /**
    * Base class constructor.
    */

   GraphNode3(MindMapNode model, GraphView owner, Box2 bounds)
   {
      super(owner, bounds);

      this.model = model;

      this.label = model.getLabel();

      Font font = Theme.getFont();

      FontMetrics m = owner.getFontMetrics(font);

      bounds.setHeight(25 * font.getSize() / 12);

      if (owner.isHighlighted()) {
         this.subtitle = buildSubtitle();

         bounds.setHeight(40 * font.getSize() / 12);
      }

      bounds.setWidth(Math.max(80, m.stringWidth(label) + 20));

      if (subtitle != null) {
         int w = m.stringWidth(subtitle);

         bounds.setWidth(Math.max(bounds.getWidth(), w + 20));
      }
   }

   /**
    * Returns graph node subtitle which lists attribute values.
    */

   private String buildSubtitle()
   {
      DocumentViewer map = model.map;

      boolean first = true;

      StringBuilder result = new StringBuilder("");

      if (AppEdition.isProfessionalMode()) {
         for (Key key: map.getPreferences().getKeys()) {
            if (key.isVisible()) {
               Measure value = model.getFontStyle(key);

               if (!first) result.append(strings[2]);

               first = false;

               result.append(value.toString());
            }
         }

         result.append("");

         return  result.toString();
      }

      for (Column attribute: map.getRules()) {
         Measure value = model.getRawStyle(attribute);

         if (!first) result.append(strings[0]);

         first = false;

         result.append(value.toString());
      }

      result.append("");

      return  result.toString();
   }

   /**
    * Returns the wrapped mind map node.
    */

   public MindMapNode getModel()
   {
      return model;
   }

   /**
    * Draws the graph node rectangle.
    */

   @Override
   void endDrag()
   {
      Font font = Theme.getFont();

      FontMetrics m = panel.getFontMetrics(font);

      int x = bounds.getPosX() - panel.getMinX();
      int y = bounds.getPosY() - panel.getMinY();

      Color color = panel.colorOf(model);

      if (color == null) color = highlightColour;

      panel.fillRect(x, y, bounds.getWidth(), bounds.getHeight(), borderColour, color);

      y = y + (bounds.getHeight() + m.getAscent())/2;

      panel.drawString(label, x + 10, y);

      int dy = 15;

      if (subtitle != null) panel.drawString(subtitle, x + 10, y + dy);
   }

   /**
    * Creates a parent-child link between this dependency graph node, and the
    * given {@code graphNode}.
    */

   void connect(GraphNode3 graphNode)
   {
      if (graphNode == null) DebugLog.log(strings[1]);

      if (graphNode == null) return;

      try {
         children.add(graphNode);
         graphNode.parents.add(this);
      } catch (Exception e) {DebugLog.passThrough(e);}
   }

   /**
    * Destroys the parent-child link between this dependency graph node, and the
    * given {@code graphNode}.
    */

   void disconnect(GraphNode3 graphNode)
   {
      children.remove(graphNode);

      graphNode.parents.remove(this);
   }

   /**
    * Returns the lowest registry index of this dependency graph node and its
    * children.
    */

   int level()
   {
      if (cachedIndex < 0) {
         cachedIndex = model.map.getRegistry().getGroups().indexOf(model.getRootContainer());

         for (GraphNode3 child: children) {
            cachedIndex = Math.min(cachedIndex, child.level());
         }
      }

      return cachedIndex;
   }

   /**
    * Returns the length of the longest chain of children on the same level as
    * this dependency graph node.
    */

   int depth()
   {
      if (cachedDepth < 0) {
         cachedDepth = 0;

         for (GraphNode3 child: children) {
            int level = child.level();

            if (level == this.level()) {
               cachedDepth = Math.max(cachedDepth, child.depth() + 1);
            }
         }
      }

      return cachedDepth;
   }

   /**
    * Moves the dependency graph node to the given position in a two-dimensional
    * grid.
    */

   @Override
   void moveTo(int column, int row)
   {
      int cellWidth = bounds.getWidth() + 10;

      bounds.setPosY(row * (bounds.getHeight() + 15));

      bounds.setPosX(row * 15 + column * cellWidth);
   }

   /**
    * Moves the dependency graph node at the given position in the one-dimensional
    * left-to-right orientation.
    */

   void placeAfter(GraphElement predecessor, int row)
   {
      bounds.setPosY(row * (bounds.getHeight() + 15));

      if (predecessor == null) {
         bounds.setPosX(row * 15);

         return;
      }

      bounds.setPosX(predecessor.getRight() + 10);
   }

   @Override
   public String toString()
   {
      return model.getLabel();
   }

   /**
    * Draws the graph node edges.
    */

   void drawChildEdges()
   {
      int startX = getHorizontalMid() - panel.getMinX();

      int startY = getBottom() - panel.getMinY();

      for (GraphElement child: children) {
         int x1 = child.getMidX()  - panel.getMinX();
         int y1 = child.getTop() - panel.getMinY();

         if (startY < y1) {

            panel.drawLine(startX, startY, x1, y1, borderColour);

            continue;
         }

         this.routeEdge(child);
      }
   }

   /**
    * Draws a graph node edge forming a loop beside the nodes.
    */

   private void routeEdge(GraphElement n2)
   {
      int margin = 10;

      int startX, startY, offsetX;
      
      boolean invert, toLeft;

      if (getRight() + margin < n2.getLeft() - margin) {
         startX = getRight();
         startY = n2.getLeft();
         offsetX = startY - margin;
         toLeft = false;
         invert = true;
      }
      else
      if (getLeft() - margin > n2.getRight() + margin) {
         startX = getLeft();
         startY = n2.getRight();
         offsetX = startY + margin;
         toLeft = true;
         invert = false;
      }
      else
      if (getCenterX() < n2.getCenterX()) {
         startX = getRight();
         startY = n2.getRight();
         offsetX = Math.max(startX, startY) + margin;
         toLeft = false;
         invert = false;
      }
      else {
         startX = getLeft();
         startY = n2.getLeft();
         offsetX = Math.min(startX, startY) - margin;
         toLeft = true;
         invert = true;
      }

      int dx = panel.getMinX();
      int dy = panel.getMinY();

      panel.drawLine(startX - dx, getCenterY() - dy, offsetX - dx, getCenterY() - dy, borderColour);
      panel.drawLine(offsetX - dx, getCenterY() - dy, offsetX - dx,  n2.getCenterY() - dy, borderColour);
      panel.drawLine(offsetX - dx, n2.getCenterY() - dy, startY - dx, n2.getCenterY() - dy, borderColour);

      int x1 = invert ? startY - 5 : startY + 5;
      panel.drawLine(x1 - dx, n2.getCenterY() + 3 - dy, startY - dx, n2.getCenterY() - dy, borderColour);
      panel.drawLine(x1 - dx, n2.getCenterY() - 3 - dy, startY - dx, n2.getCenterY() - dy, borderColour);
   }

   /**
    * Draws the node outline and its edges at the drag position.
    */

   @Override
   void drawOutline(Graphics2D pane_GC)
   {
      int x = dragX - panel.getMinX();
      int y = dragY - panel.getMinY();

      pane_GC.drawRect(x, y, bounds.getWidth(), bounds.getHeight());

      int startX = x + bounds.getWidth()/2;
      int startY = y + bounds.getHeight();

      for (GraphElement child: children) {
         pane_GC.drawLine(startX , startY, child.getMidX() - panel.getMinX(), child.getTop() - panel.getMinY());
      }

      int endX = x + bounds.getWidth()/2;
      int endY = y;

      for (GraphElement parent: parents) {
         pane_GC.drawLine(parent.getHorizontalMid() - panel.getMinX(), parent.getBottom() - panel.getMinY(), endX, endY);
      }
   }

   /**
    * Returns the targets linked from this dependency graph node.
    */

   public Set<GraphNode3> getChildren()
   {
      return children;
   }

   /** The wrapped mind map node; the view keys its cells by it. */
   MindMapNode getNode()
   {
      return model;
   }

   /** The layer (column) the view lays this node out in: its {@link #level()}. */
   int getLayer()
   {
      return level();
   }

   /** The row within its layer: its {@link #depth()}. */
   int getRow()
   {
      return depth();
   }

   void place(GraphElement predecessor, int row)
   {
      placeAfter(predecessor, row);
   }

   /** Draws the node's box at its bounds. */
   void updateBounds()
   {
      endDrag();
   }

   void updateEdges()
   {
      drawChildEdges();
   }
   
   private static final String[] strings;
}
