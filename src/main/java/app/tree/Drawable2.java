package app.tree;

import java.awt.Graphics2D;

/**
 * Base class of objects located in the chart paint area.
 */

abstract class Drawable2
{
   /**
    * Chart where object is located.
    */

   final ChartBase owner;

   /**
    * Base class constructor.
    */

   private Drawable2(ChartBase owner)
   {
      this.owner = owner;
   }

   /**
    * Draws the object on the given {@code pane_GC}.
    */

   abstract void paint(Graphics2D pane_GC);

   /**
    * Constructor used by the subclasses.
    */

   Drawable2(ChartBase owner, ConstructorMarker2 marker)
   {
      this(owner);
   }
}
