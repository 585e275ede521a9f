/*
 * Swing action that either applies the browser's selected names to its selected members and types
 * or, when no names are selected, adds bindings between leaf members and selected types. A static
 * initializer unmasks the key that the constructor passes to Strings.register. actionPerformed
 * reads three selections from the AssignmentBrowser and changes the nodes, the types or the
 * assignment store. It then asks the browser to rebuild its class tree and its type tree. The
 * guard from Guard.start is only tested for null.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;

class ApplyNamesAction extends AbstractAction {
   private static final String KEY;
   /**
    * Browser whose selections and assignment store each run reads; it is passed to the static
    * AssignmentBrowser accessors rather than having methods called on it.
    */
   final AssignmentBrowser layer;

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      // At most one character is unmasked before the length is checked
      boolean unmask = length <= 1;

      // Each character at position i is XORed with 45 ^ table[i % 7]. For i = 9 the table entry is
      // 7, so the character flips by 45 ^ 7 = 42. XOR is its own inverse, so applying the same
      // table twice restores the input.
      while (true) {
         if (unmask) {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 75;
                  break;
               case 1:
                  mask = 65;
                  break;
               case 2:
                  mask = 7;
                  break;
               case 3:
                  mask = 45;
                  break;
               case 4:
                  mask = 65;
                  break;
               case 5:
                  mask = 102;
                  break;
               default:
                  mask = 98;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (45 ^ mask));
            ++index;
         }

         if (length <= index) {
            break;
         }

         unmask = true;
      }

      // Interning makes equal keys share one String instance.
      KEY = new String(chars).intern();
   }

   ApplyNamesAction(AssignmentBrowser browser) {
      super();
      this.layer = browser;
      Strings.register(this, KEY);
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // The guard value steers the control flow below
      int[] guard = Guard.start();
      Collection names = AssignmentBrowser.selectedNamesOf(this.layer);
      Collection members = AssignmentBrowser.selectedMembersOf(this.layer);
      Collection typeInfos = AssignmentBrowser.selectedTypeInfosOf(this.layer);
      // An empty name selection picks the binding path and returns after it. Any selected name
      // picks the tagging and labelling path below instead.
      if (names.isEmpty()) {
         // Without names, each leaf member gets a binding to every type for which link returns nothing
         nextMember:
         for (Object member : members) {
            retry:
            while (true) {
               MindMapNode node = (MindMapNode) member;
               if (guard == null) {
                  return;
               }

               // Members with children are skipped, so only leaf nodes get bindings.
               if (node.hasChildren() && guard != null) {
                  continue nextMember;
               }

               for (Action typeInfo : (Collection<Action>) typeInfos) {
                  // The result of link reuses the member variable; node already holds the cast
                  // member, so this does not affect later types. A non-null result skips the pair,
                  // so a binding is only added where link returns null.
                  member = AssignmentBrowser.getAssignmentStore(this.layer).link(node, typeInfo);
                  if (guard == null) {
                     continue retry;
                  }

                  if (member != null && guard != null) {
                     continue;
                  }

                  app.tree.AttributeBinding binding = new app.tree.AttributeBinding(node, typeInfo);
                  AssignmentBrowser.getAssignmentStore(this.layer).add(binding);
                  if (guard == null) {
                     break;
                  }
               }

               if (guard == null) {
                  break;
               }

               continue nextMember;
            }

            break;
         }

         if (guard != null) {
            // Both trees are rebuilt after all bindings are added, so the display is refreshed
            // once per action.
            AssignmentBrowser.rebuildClassTreeOf(this.layer);
            AssignmentBrowser.rebuildTypeTreeOf(this.layer);
            return;
         }
      }

      // Each name tags every leaf member and labels every selected type
      nextName:
      for (String name : (Collection<String>) names) {
         // For every name, each leaf member first gets addTag(name), and then every selected type
         // gets setLabel(name). With names [a, b], each type is labelled a and then b, so b is the
         // label that remains, while each leaf receives addTag for both names.
         if (guard != null) {
            Iterator iterator = members.iterator();
            boolean condition = false;
            int phase;

            while (true) {
               if (iterator.hasNext()) {
                  MindMapNode node = (MindMapNode) iterator.next();
                  condition = node.hasChildren();
                  if (guard == null) {
                     phase = 1;
                     break;
                  }

                  if (condition && guard != null) {
                     continue;
                  }

                  node.addTag(name);
                  if (guard != null) {
                     continue;
                  }
               }

               // In the next loop, phase 0 checks whether another type remains and phase 1 labels
               // it and goes back to phase 0. When no type is left, the loop moves on to the next
               // name.
               iterator = typeInfos.iterator();
               phase = 0;
               break;
            }

            while (true) {
               if (phase != 0) {
                  if (condition) {
                     ((Action) iterator.next()).setLabel(name);
                     if (guard == null) {
                        continue nextName;
                     }

                     if (guard != null) {
                        phase = 0;
                        continue;
                     }
                  }

                  if (guard == null) {
                     AssignmentBrowser.rebuildClassTreeOf(this.layer);
                     AssignmentBrowser.rebuildTypeTreeOf(this.layer);
                     return;
                  }

                  continue nextName;
               }

               condition = iterator.hasNext();
               phase = 1;
            }
         }

         // Reached only when guard is null, which skips the tree rebuild.
         return;
      }

      // Both trees are rebuilt once, after every name has been applied.
      AssignmentBrowser.rebuildClassTreeOf(this.layer);
      AssignmentBrowser.rebuildTypeTreeOf(this.layer);
   }
}
