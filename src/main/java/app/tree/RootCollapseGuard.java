/*
 * Vetoes collapsing a tree's root node and allows every other expansion and collapse.
 */
package app.tree;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/** Prevents the root being collapsed */
public class RootCollapseGuard implements TreeWillExpandListener
   {
   @Override
   public void treeWillExpand(TreeExpansionEvent event)
      {
      }

   @Override
   public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
      {
      final TreePath path = event.getPath();
      // A path with one element is the root alone, so its collapse is refused; deeper paths pass.
      if (path.getPathCount() < 2) throw new ExpandVetoException(event);
      }
   }
