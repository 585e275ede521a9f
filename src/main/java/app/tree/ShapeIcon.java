/*
 * Paints a given Shape as a Swing icon, filled with one colour and outlined with a darker variant
 * of it. The shape is moved so that the top-left corner of its bounding box lands at the paint
 * position. The icon's width and height come from that same bounding box, so painting and layout
 * agree.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/** An icon that fills a shape with one colour and outlines it in a darker one. */
public class ShapeIcon implements Icon {
   private final Shape shape;
   private final Color color;

   public ShapeIcon(Shape shape, Color color) {
      this.shape = shape;
      this.color = color;
   }

   @Override
   public void paintIcon(Component c, Graphics g, int x, int y) {
      // Works on a copy of the Graphics so the antialiasing hint and colours do not carry over to
      // the caller; the finally block disposes the copy even when painting throws.
      Graphics2D g2 = (Graphics2D) g.create();
      try {
         g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         Rectangle2D bounds = shape.getBounds2D();
         // Shifting by minus the bounds origin moves a shape defined anywhere, e.g. a box at
         // (10,10), to start at (x,y).
         Shape placed = AffineTransform.getTranslateInstance(x - bounds.getX(), y - bounds.getY())
               .createTransformedShape(shape);
         g2.setColor(color);
         g2.fill(placed);
         g2.setColor(color.darker());
         g2.draw(placed);
      } finally {
         g2.dispose();
      }
   }

   @Override
   public int getIconWidth() {
      // One extra pixel leaves room for the outline on the far edge: a width of 10.2 gives ceil 11
      // plus 1, so 12.
      return (int) Math.ceil(shape.getBounds2D().getWidth()) + 1;
   }

   @Override
   public int getIconHeight() {
      return (int) Math.ceil(shape.getBounds2D().getHeight()) + 1;
   }
}
