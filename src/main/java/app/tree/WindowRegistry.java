package app.tree;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Maintains a list of active application windows */
public class WindowRegistry
   {
   private static List<Window> windows = new ArrayList<Window>();

   public static void register(JFrame window)
      {
      windows.add(window);
      }

   /** Causes all active frames to refresh according to the selected theme */
   public static void refreshAll()
      {
      final String[] flags = WindowLayout.getFlags();
      Theme.apply();
      for (final Window window : windows)
         {
         try
            {
            SwingUtilities.updateComponentTreeUI(window);
            }
         catch (final Exception e)
            {
            DebugLog.logException(e);
            }
         if (flags == null) break;
         }
      }

   /** Disposes and unregisters the frame, exiting when no windows remain */
   public static void close(JFrame w)
      {
      if (w == null) return;
      w.dispose();
      windows.remove(w);
      WindowStack.removeFrame(w);
      if (windows.isEmpty())
         System.exit(0);
      }
   }
