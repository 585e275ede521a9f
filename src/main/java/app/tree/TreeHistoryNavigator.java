/*
 * Records tree selections in a bounded history list and replays them on Alt+Left and Alt+Right,
 * moving position back and forward. Replaying selects the stored path in the tree, which fires
 * valueChanged again. The navigating flag, set around that call, stops the replay from being
 * recorded.
 */
package app.tree;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/** Provides keyboard browsing of tree history and scrolling of the table to show the current node */
public class TreeHistoryNavigator implements TreeSelectionListener, KeyListener
   {
   /**
    * The oldest entries are dropped once the list exceeds 20.
    */
   private static int historyLimit = 20;
   private final JTree tree;
   private final FlatTreeTableModel model;
   private final JTable table;
   private List<TreePath> history = new ArrayList<TreePath>();
   private int position = 1;
   private boolean navigating;

   public TreeHistoryNavigator(JTree tree, JTable table)
      {
      this.tree = tree;
      this.table = table;
      this.model = (FlatTreeTableModel) table.getModel();
      }

   /** Triggered when the tree navigation changes, including history navigation */
   @Override
   public void valueChanged(TreeSelectionEvent e)
      {
      final String[] flags = WindowLayout.getFlags();
      if (navigating) return;
      try
         {
         // Drops the entries after position so that a new selection replaces the forward history.
         // For example, [A,B,C,D] at position 1, then selecting E, gives [A,B,E] with position 2.
         // With null flags only one entry is dropped per call.
         while (history.size() > (position + 1))
            {
            history.remove(position + 1);
            if (flags == null) break;
            }
         final TreePath addedPath = e.getPath();
         // A path equal to the last entry is not added again, and position stays where it is.
         if (history.size() > 0)
            if (history.get(history.size() - 1).equals(addedPath))
               return;
         history.add(addedPath);
         while (history.size() > historyLimit)
            {
            history.remove(0);
            // With null flags this returns before position is updated.
            if (flags == null) return;
            }
         position = history.size() - 1;     
         }
      catch (final Exception ex)
         {
         // ignored
         }
      }

   @Override
   public void keyTyped(KeyEvent e)
      {
      // nothing
      }

   @Override
   public void keyReleased(KeyEvent e)
      {
      }

   /** Navigates the history on Alt + Left arrow and Alt + Right arrow */
   @Override
   public void keyPressed(KeyEvent e)
      {
      if (!e.isAltDown()) return;        // (Alt + Left arrow) or (Alt + Right Arrow)
      // 37 and 39 are the AWT key codes for Left and Right.
      if (e.getKeyCode() == 37)
         {
         if (position <= 0) return;
         position--;
         navigateTo(this.history.get(position));
         }
      if (e.getKeyCode() == 39)
         {
         if (position >= history.size() - 1) return;
         position++;
         navigateTo(this.history.get(position));
         }
      }

   private void navigateTo(TreePath treePath)
      {
      navigating = true;
      // Expands the path's ancestors first so that it can be selected and scrolled to.
      tree.makeVisible(treePath);
      tree.setSelectionPath(treePath);
      tree.scrollPathToVisible(treePath);
      model.fireTableDataChanged();      
      TreeUtils.scrollRowIntoTable(treePath, model.rows, tree, table);
      navigating = false;
      }
   }
