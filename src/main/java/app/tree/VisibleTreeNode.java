/*
 * Tree node whose hidden children, VisibleTreeNodes with visible false, are skipped by
 * getChildCount and getChildAt, while the children list still holds them. Children of other node
 * types always count as visible. Indices given to getChildAt are positions among visible children,
 * not in the full list.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 *    Tree node that can be hidden from its parent's list of children.
 */
public class VisibleTreeNode extends DefaultMutableTreeNode {

   /**
    * setVisible only assigns this field and fires no event.
    */
   public boolean visible;

   public VisibleTreeNode() {
      super();
      visible = true;
   }

   public VisibleTreeNode(Object model) {
      super(model);
      visible = true;
   }

   public boolean getVisible() {
      return visible;
   }

   public void setVisible(boolean flag) {
      visible = flag;
   }

   /**
    * Returns every child that is a VisibleTreeNode, hidden or not, in list order; other node types
    * are left out.
    */
   public List<VisibleTreeNode> getVisibleChildren() {
      List<VisibleTreeNode> visibleChildren = new ArrayList<VisibleTreeNode>();

      Iterator<?> iter = children.iterator();

      while(iter.hasNext()) {
         Object child = iter.next();

         if(child instanceof VisibleTreeNode) {
            visibleChildren.add((VisibleTreeNode) child);
         }
      }

      return visibleChildren;
   }

   @Override
   public TreeNode getChildAt(int childIndex) {
      // A node that never had a child has a null list.
      if(children == null) {
         throw new ArrayIndexOutOfBoundsException(errorMessages[1]);
      }

      Enumeration<?> iter = children.elements();

      // Both counters start at -1 so that after being incremented they hold zero-based indices.
      // Example: children shown, hidden, shown and childIndex 1: visibleCount goes 0, 0, 1 while
      // childCount goes 0, 1, 2, so the third child is returned.
      int childCount = -1;
      int visibleCount = -1;

      while(iter.hasMoreElements()) {
         Object child = iter.nextElement();

         if(child instanceof VisibleTreeNode) {
            if(((VisibleTreeNode) child).getVisible()) {
               visibleCount++;
            }
         } else {
            visibleCount++;
         }

         childCount++;

         if(visibleCount == childIndex) {
            return (TreeNode) children.elementAt(childCount);
         }
      }

      // Reached when childIndex is at or past the number of visible children.
      throw new ArrayIndexOutOfBoundsException(errorMessages[0]);
   }

   @Override
   public int getChildCount() {
      if(children == null) {
         return 0;
      }

      Enumeration<?> iter = children.elements();

      int count = 0;

      while(iter.hasMoreElements()) {
         Object child = iter.nextElement();
         if(child instanceof VisibleTreeNode) {
            if(((VisibleTreeNode) child).getVisible()) {
               count++;
            }
         } else {
            count++;
         }
      }
      return count;
   }

   private static final String[] errorMessages = unpack("", 15);

   /**
    *    Splits the packed strings (each after the first is preceded by its length)
    *    and undoes their XOR mask.
    */
   private static String[] unpack(String packed, int firstLength) {
      // Room for exactly two strings, matching the two messages used above.
      String[] result = new String[2];
      int count = 0;
      int pos = 0;
      int len = firstLength;

      while(true) {
         char[] chars = packed.substring(pos, pos + len).toCharArray();

         for(int i = 0; i < chars.length; i++) {
            // Each char is XORed with 86 combined with the key for its position from maskAt, which
            // repeats every seven chars.
            chars[i] = (char) (chars[i] ^ (86 ^ maskAt(i)));
         }

         result[count++] = new String(chars).intern();
         pos += len;

         if(pos >= packed.length())
            break;

         // The length char is read by its numeric value, so one piece can be at most 65535 chars.
         len = packed.charAt(pos);
         pos++;
      }

      return result;
   }

   private static int maskAt(int i) {
      switch(i % 7) {
         case 0: return 46;
         case 1: return 57;
         case 2: return 35;
         case 3: return 74;
         case 4: return 81;
         case 5: return 29;
         default: return 75;
      }
   }

}
