/*
 * Keeps a checked flag on each node, set by check() or flipped by toggle(), and reports whether
 * this node or any CheckableNode beneath it is checked.
 */
package app.tree;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *    Tree node carrying a checked state that can be set or toggled.
 */
public class CheckableNode extends DefaultMutableTreeNode {

   /**
    * Always true, so the early returns in check and toggle are never taken.
    */
   private final boolean checked = true;

   /**
    * The checked state that getChecked returns; it starts false.
    */
   private boolean enabled;

   public CheckableNode(Object node) {
      super(node);
      enabled = false;
   }

   public boolean getChecked() {
      return enabled;
   }

   public void check() {
      if(!checked) return;

      enabled = true;
   }

   public void toggle() {
      if(!checked) return;

      enabled = !enabled;
   }

   public boolean hasCheckedDescendant() {
      if(enabled)
         return true;

      // The breadth-first walk visits this node itself first, then every descendant level by
      // level.
      Enumeration<?> iter = breadthFirstEnumeration();

      while(iter.hasMoreElements()) {
         try {
            // A node of another class makes this cast throw ClassCastException, which the catch
            // below swallows so the walk goes on.
            CheckableNode child = (CheckableNode) iter.nextElement();
            if(child.enabled)
               return true;
         } catch(Exception e) {
            //Nodes of other types are skipped.
         }
      }

      return false;
   }

}
