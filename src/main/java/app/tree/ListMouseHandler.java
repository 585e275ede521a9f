/*
 * Reacts to mouse presses on a list of Item entries. A left press selects the entry under the
 * pointer and hands it to the owning panel's controller. Any other button opens a context popup,
 * but only when a package check on a decoded label passes. The popup is built once and reused,
 * while its label submenu is refilled for the entry under the pointer each time it is shown. Menu
 * labels are unmasked once, in a static initializer, before any instance exists.
 */
package app.tree;

import static app.tree.TreeTablePanel3.getProject;
import static app.tree.TreeTablePanel3.getSidePanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class ListMouseHandler extends MouseAdapter {
   private JPopupMenu popupMenu;
   private final JList<Item> list;
   private final DefaultListModel<Item> model;
   final TreeTablePanel3 owner;
   private JMenu labelMenu;
   ListMouseHandler(TreeTablePanel3 owner, JList list, DefaultListModel model) {
      this.owner = owner;
      this.list = list;
      this.model = model;
   }

   @Override
   public void mousePressed(MouseEvent e) {
      // Left presses end here, so the popup path below only runs for the other buttons.
      if (SwingUtilities.isLeftMouseButton(e)) {
         selectItemAt(e);
         return;
      }
      if (ContentProfile.isKnownPackage(menuLabels[0])) {
         showPopup(e);
      }
   }

   private void selectItemAt(MouseEvent e) {
      int index = list.locationToIndex(e.getPoint());
      // locationToIndex returns -1 when the list is empty; returning here avoids selecting or
      // reading an invalid index.
      if (index < 0) {
         return;
      }
      list.setSelectedIndex(index);
      Item node = model.elementAt(index);
      owner.setController(node);
   }

   private void showPopup(MouseEvent e) {
      // Created lazily on the first popup, so the same menu items and submenu are reused on later
      // presses.
      if (popupMenu == null) {
         popupMenu = new JPopupMenu();
         popupMenu.add(new ListExportAction(this, 0));
         popupMenu.add(new ListExportAction(this, 1));
         labelMenu = new JMenu(menuLabels[1]);
         popupMenu.add(labelMenu);
      }
      try {
         int index = list.locationToIndex(e.getPoint());
         list.setSelectedIndex(index);
         Item node = model.elementAt(index);
         // The submenu is refilled for the entry under the pointer on every showing; any failure
         // here is swallowed and the popup is still shown.
         MenuUtil.populate(labelMenu, node, getProject(owner));
      }
      catch (Exception ignore) {
      }
      popupMenu.show(getSidePanel(owner), e.getX(), e.getY());
   }

   private static final String[] menuLabels;

   static {
      String[] labels = new String[2];
      decodeLabels("", 12, 84, labels, 0);
      menuLabels = labels;
   }

   // Unpacks masked labels: each segment after the first is preceded by its length char
   private static int decodeLabels(String packed, int firstLength, int key, String[] labels, int count) {
      int[] mask = {10, 50, 115, 97, 62, 99, 105};
      int segmentLength = firstLength;
      int pos = 0;
      while (true) {
         char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
         int i = 0;
         do {
            // Each char is XORed with key combined with a repeating seven-entry mask, so position
            // i uses mask[i % 7].
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            i++;
         } while (i < chars.length);
         labels[count++] = new String(chars).intern();
         pos += segmentLength;
         if (pos >= packed.length()) {
            return count;
         }
         // The char that follows a segment gives the length of the next segment, and pos then
         // steps past that length char.
         segmentLength = packed.charAt(pos);
         pos++;
      }
   }

   /**
    * Package-level accessor so other classes in the package can reach the handler's private list.
    */
   static JList<Item> getList(ListMouseHandler handler) {
      return handler.list;
   }
}
