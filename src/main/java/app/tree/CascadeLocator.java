/*
 * Returns staggered window positions, keeping one point per screen device that each later call
 * shifts by 30, 30.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

/** Tracks positions of displayed frames and dialogues */
public class CascadeLocator
   {
   private static Map<GraphicsDevice, Point> deviceLocations = new HashMap<GraphicsDevice, Point>();

   /** Calculates a cascading window position on the monitor of the given configuration. */

   public static Point cascadeLocation(GraphicsConfiguration configuration)
      {
      final String[] flags = WindowLayout.getFlags();
      GraphicsDevice graphicsDevice = configuration.getDevice();
      Point point = CascadeLocator.deviceLocations.get(graphicsDevice);
      // The first position is the bounds origin plus (100, 50), plus another (30, 30) when flags
      // are null. At (0,0) with flags set this gives (100,50), then (130,80).
      if (point == null)
         {
         point = configuration.getBounds().getLocation();
         point.translate(100, 50);
         if (flags == null) point.translate(30, 30); 
         }      
      else
         point.translate(30, 30);
      // This stored Point is the one returned, so moving it also moves later positions.
      CascadeLocator.deviceLocations.put(graphicsDevice, point);
      return point;
      }
   }
