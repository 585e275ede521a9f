/*
 * Handles mouse presses on the owner dialog's table, where a press on any row after the first
 * records the event and row, a press in model column 0 is passed to the owner's toggler, and a
 * double click opens a file chooser. The chooser is created on first use, unless the dialog is
 * read-only, and an existing file picked in it is written into column 1 of that row. The fields
 * pressedEvent and selectedRow carry state from mousePressed to toggleCell and openFileChooser, so
 * mousePressed must set them before either helper runs. Chooser title and filter texts come from a
 * string table built once in the static initializer.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

class CellMouseListener extends MouseAdapter {
   /**
    * Last press event, kept so toggleCell can hand the exact click to the toggler.
    */
   private MouseEvent pressedEvent;
   /**
    * View row under the last press; values of 0 or below end handling in mousePressed.
    */
   private int selectedRow;
   /**
    * Created on the first double click and then reused, so its title and filter are set only once.
    */
   private FileChooser fileChooser;
   final DialogWindow owner;
   /**
    * Five strings filled by the static block; entries 0 to 4 supply the chooser's title and
    * extension filter arguments.
    */
   private static final String[] labels;

   static {
      // Each outer pass copies one chunk of packed and XORs every char with key ^ mask, where the
      // mask is picked by the char's index modulo 7, then interns the result into the next slot.
      // After the first source runs out, a second source with its own key and starting chunk
      // length is read the same way before the loop ends.
      String[] strings = new String[5];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 7;
      int position = -1;
      int key = 17;
      boolean secondPass = false;

      while (true) {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 16;
                  break;
               case 1:
                  mask = 30;
                  break;
               case 2:
                  mask = 39;
                  break;
               case 3:
                  mask = 52;
                  break;
               case 4:
                  mask = 54;
                  break;
               case 5:
                  mask = 72;
                  break;
               default:
                  mask = 85;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         strings[count++] = new String(chars).intern();
         // After stepping past the chunk, the char at the new position holds the next chunk's
         // length; the position++ at the top of the loop then skips that length char.
         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }

         if (secondPass) {
            break;
         }

         secondPass = true;
         packed = "";
         packedLength = packed.length();
         chunkLength = 3;
         position = -1;
         key = 67;
      }

      labels = strings;
   }

   private CellMouseListener(DialogWindow owner) {
      this.owner = owner;
   }

   @Override
   public void mousePressed(MouseEvent event) {
      Strings[] array = TreeNode5.getFlags();
      this.pressedEvent = event;
      Point here = event.getPoint();
      // JTable.rowAtPoint returns -1 outside any row, so the check below rejects both empty space
      // and the first row.
      this.selectedRow = DialogWindow.getTable(this.owner).rowAtPoint(here);
      if (this.selectedRow <= 0) {
         return;
      }

      // The view column is mapped to the model so column 0 still means the toggle column after
      // users reorder columns.
      int column = DialogWindow.getTable(this.owner).columnAtPoint(here);
      column = DialogWindow.getTable(this.owner).convertColumnIndexToModel(column);
      if (column == 0) {
         this.toggleCell();
         if (array == null) {
            return;
         }
      }

      this.openFileChooser(event);
   }

   private void toggleCell() {
      // The whole table is refreshed only when the toggler reports that the click changed
      // something.
      if (DialogWindow.getToggler(this.owner).handleRowClick(this.pressedEvent, DialogWindow.getTable(this.owner), this.selectedRow)) {
         DialogWindow.getModel(this.owner).fireTableDataChanged();
      }

   }

   private void openFileChooser(MouseEvent event) {
      Strings[] array = TreeNode5.getFlags();
      if (DialogWindow.isReadOnly(this.owner)) {
         return;
      }

      // Single clicks stop here; only a press with a click count of 2 or more reaches the chooser.
      if (event.getClickCount() < 2) {
         return;
      }

      if (this.fileChooser == null) {
         this.fileChooser = new FileChooser();
         this.fileChooser.setDialogTitle(labels[2]);
         ExtensionFileFilter.addExtensionFilter(this.fileChooser, Strings.get(labels[0]), labels[3], labels[4], labels[1]);
         this.fileChooser.setSelectionMode(0);
      }

      // The chooser's initial selection comes from the row item's own scope, or from the settings'
      // default target when the model has no item for the row.
      TreeNode5 node = DialogWindow.getModel(this.owner).getItemAt(this.selectedRow);
      ResourceIndex scope;
      if (node == null) {
         scope = DialogWindow.getSettings(this.owner).getTargetOrDefault();
         if (array != null) {
            scope = node.getOwnScope();
         }
      } else {
         scope = node.getOwnScope();
      }

      if (scope == null) {
         this.fileChooser.setSelectedFiles((File[])null);
         if (array != null) {
            this.fileChooser.setSelectedFile(scope.getFirstFile());
         }
      } else {
         this.fileChooser.setSelectedFile(scope.getFirstFile());
      }

      // Any result other than 0 from the dialog leaves the row unchanged.
      if (this.fileChooser.showOpenDialog(DialogWindow.getWindow(this.owner)) != 0) {
         return;
      }

      File file = this.fileChooser.getSelectedFile();
      // A null selection or a path that does not exist on disk is ignored.
      if (file == null || !file.exists()) {
         return;
      }

      // The file goes into model column 1 of the pressed row; the table is then refreshed and the
      // dialog marked modified so the edit counts as unsaved.
      DialogWindow.getModel(this.owner).setValueAt(file, this.selectedRow, 1);
      DialogWindow.getModel(this.owner).fireTableDataChanged();
      DialogWindow.setModified(this.owner, true);
   }

   CellMouseListener(DialogWindow owner, DialogWindowFactory factory) {
      this(owner);
   }

}
