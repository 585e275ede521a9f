/*
 * Fills a circle of the given radius centred on (x, y) and reports its bounding extent to the
 * owning chart.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

class CircleShape extends Drawable2
{
   private final Color fillColor;
   private Shape shape;

   CircleShape(ChartBase owner, Color fill, double x, double y, double radius)
   {
      super(owner, null);

      this.fillColor = fill;
      // The ellipse's box starts one radius left of and above the centre and has sides 2 * radius
      // long.
      this.shape = new Ellipse2D.Double(x - radius, y - radius, 2*radius, 2*radius);


      owner.addBounds(x - radius, x + radius, y - radius, y + radius);
   }

   @Override
   void paint(Graphics2D pane_GC)
   {
      pane_GC.setColor(fillColor);
      pane_GC.fill(shape);
   }
}
