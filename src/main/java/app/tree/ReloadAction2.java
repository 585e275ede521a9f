/*
 * Swing action that discards the browser's changes and asks first only when the store count
 * exceeds the browser's version. Its key is unmasked by a position-based XOR in the static
 * initializer and registered in the constructor.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReloadAction2 extends AbstractAction {
   private static final String KEY;
   final AssignmentBrowser browser;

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
                  mask = 123;
                  break;
               case 1:
                  mask = 41;
                  break;
               case 2:
                  mask = 99;
                  break;
               case 3:
                  mask = 120;
                  break;
               case 4:
                  mask = 9;
                  break;
               case 5:
                  mask = 43;
                  break;
               default:
                  mask = 124;
                  break;
            }
            // Each character flips by 24 ^ table[i % 7].
            chars[index] = (char) (chars[index] ^ (24 ^ mask));
            ++index;
         }

         if (length <= index) {
            break;
         }

         unmask = true;
      }

      KEY = new String(chars).intern();
   }

   ReloadAction2(AssignmentBrowser browser) {
      super();
      this.browser = browser;
      Strings.register(this, KEY);
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // Short-circuit order decides when the dialog appears. If the browser is read-only, or the
      // store count is not above the version, changes are discarded at once. Only when the count
      // exceeds the version, for example count 5 against version 3, is the yes/no dialog shown,
      // and changes are then discarded if askYesNo returns false.
      if (AssignmentBrowser.isReadOnly(this.browser) || !(AssignmentBrowser.getAssignmentStore(this.browser).count() > AssignmentBrowser.getVersion(this.browser)) || !MessageDialogs.askYesNo(AssignmentBrowser.getFrame(this.browser), AssignmentBrowser.getTitle(this.browser))) {
         AssignmentBrowser.discardChangesOf(this.browser);
      }
   }
}
