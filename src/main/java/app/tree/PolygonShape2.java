package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;

/**
 * Custom filled polygon shape.
 */

class PolygonShape2 extends Drawable2
{
   private final Color fillColor;
   private Shape shape;

   /**
    * Creates the polygon and adds its points to the owner.
    */

   PolygonShape2(ChartBase owner, Color fill, int[] x, int[] y)
   {
      super(owner, null);

      this.fillColor = fill;
      this.shape = new Polygon(x, y, x.length);

      for (int i = 0; i < x.length; i++) {
         owner.addPoint(x[i],  y[i]);
      }
   }
   
   @Override
   void paint(Graphics2D pane_GC)
   {
      pane_GC.setColor(fillColor);
      pane_GC.fill(shape);
   }
}
