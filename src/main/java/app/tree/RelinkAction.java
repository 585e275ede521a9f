/*
 * Swing action that removes the link between each selected leaf class and each selected type. For
 * every leaf class node it calls unlinkPair with every selected type and then refreshes that node
 * in the browser. After all classes are done, it applies the browser's changes and repaints the
 * class tree. The key registered in the constructor comes from a position-based XOR in the static
 * initializer.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

class RelinkAction extends AbstractAction {
   private static final String KEY;
   final AssignmentBrowser layer;

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      // At most one character is unmasked before the length is checked
      boolean unmask = length <= 1;

      while (true) {
         if (unmask) {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 50;
                  break;
               case 1:
                  mask = 113;
                  break;
               case 2:
                  mask = 28;
                  break;
               case 3:
                  mask = 111;
                  break;
               case 4:
                  mask = 125;
                  break;
               case 5:
                  mask = 8;
                  break;
               default:
                  mask = 24;
                  break;
            }
            // Characters are XORed with 37 ^ table[i % 7]; for i = 7 the entry is 50, which gives
            // 37 ^ 50 = 23.
            chars[index] = (char) (chars[index] ^ (37 ^ mask));
            ++index;
         }

         if (length <= index) {
            break;
         }

         unmask = true;
      }

      KEY = new String(chars).intern();
   }

   RelinkAction(AssignmentBrowser browser) {
      super();
      this.layer = browser;
      Strings.register(this, KEY);
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // The guard value steers the control flow below
      int[] guard = Guard.start();
      List classes = AssignmentBrowser.selectedClassesOf(this.layer);
      List types = AssignmentBrowser.selectedTypesOf(this.layer);
      Iterator classIterator = classes.iterator();

      while (classIterator.hasNext()) {
         MindMapNode node = (MindMapNode) classIterator.next();
         if (guard == null) {
            return;
         }

         // Class nodes with children are neither unlinked nor refreshed.
         if (node.hasChildren() && guard != null) {
            continue;
         }

         // A fresh iterator is taken for each class, so every leaf class is paired with every
         // type; 3 classes and 2 types give 6 unlinkPair calls.
         Iterator typeIterator = types.iterator();

         while (true) {
            if (typeIterator.hasNext()) {
               Action type = (Action) typeIterator.next();
               AssignmentBrowser.getAssignmentStore(this.layer).unlinkPair(node, type);
               if (guard == null) {
                  break;
               }

               if (guard != null) {
                  continue;
               }
            }

            // Each class is refreshed once, after all of its pairs have been removed.
            AssignmentBrowser.refreshClassNodeOf(this.layer, node);
            break;
         }

         if (guard == null) {
            break;
         }
      }

      // Changes are applied once after the whole loop, and then the class tree is repainted to
      // show the refreshed nodes.
      AssignmentBrowser.applyChangesOf(this.layer);
      AssignmentBrowser.getClassTree(this.layer).repaint();
   }
}
