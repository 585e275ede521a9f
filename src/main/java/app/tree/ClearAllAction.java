/*
 * Swing action that applies the browser's pending changes, unlinks its selected types and rebuilds
 * its class and type trees. It is enabled only when the browser is not read-only. A static
 * initializer splits one packed string into three masked keys and unmasks each. The constructor
 * registers the first key as the action's key and looks up the other two through Strings.lookup.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAllAction extends AbstractAction {
   private static final String[] KEYS;
   final AssignmentBrowser layer;

   static {
      String[] keys = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int partLength = 6;
      // Starts at -1 because the loop increments before reading, so the first 6-character part
      // begins at offset 0.
      int offset = -1;

      // Each part is followed by the length of the next one
      while (true) {
         ++offset;
         char[] chars = packed.substring(offset, offset + partLength).toCharArray();
         int length = chars.length;
         int index = 0;
         // At most one character is unmasked before the length is checked
         boolean unmask = length <= 1;

         while (true) {
            if (unmask) {
               int mask;
               switch (index % 7) {
                  case 0:
                     mask = 12;
                     break;
                  case 1:
                     mask = 82;
                     break;
                  case 2:
                     mask = 49;
                     break;
                  case 3:
                     mask = 17;
                     break;
                  case 4:
                     mask = 126;
                     break;
                  case 5:
                     mask = 91;
                     break;
                  default:
                     mask = 28;
                     break;
               }
               // This is the same position-based XOR used for the single keys, here with 97 ^
               // table[i % 7].
               chars[index] = (char) (chars[index] ^ (97 ^ mask));
               ++index;
            }

            if (length <= index) {
               break;
            }

            unmask = true;
         }

         keys[count++] = new String(chars).intern();
         // After each part, the next character holds the length of the following part, and the
         // increment at the loop top then skips over it. With a first part at 0..5, the length
         // sits at 6 and the second part starts at 7.
         offset += partLength;
         if (offset < packedLength) {
            partLength = packed.charAt(offset);
            continue;
         }

         break;
      }

      KEYS = keys;
   }

   ClearAllAction(AssignmentBrowser browser) {
      super();
      this.layer = browser;
      Strings.register(this, KEYS[0], Strings.lookup(KEYS[1]), Strings.lookup(KEYS[2]));
      // Disabled while the browser is read-only; this class sets the state once here and does not
      // update it later.
      this.setEnabled(!AssignmentBrowser.isReadOnly(this.layer));
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // Pending changes are applied before the unlink, and both trees are rebuilt only after it.
      AssignmentBrowser.applyChangesOf(this.layer);
      AssignmentBrowser.unlinkSelectedTypesOf(this.layer);
      AssignmentBrowser.rebuildClassTreeOf(this.layer);
      AssignmentBrowser.rebuildTypeTreeOf(this.layer);
   }
}
