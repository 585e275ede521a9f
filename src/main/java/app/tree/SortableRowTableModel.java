/*
 * Holds a list of PathNode rows gathered from the viewer's renderer for one category, showing a
 * name column, a stats column and one column per catalog section. updateCell and updateCells
 * record each edit as a change object on an UndoHistory listener before writing the new value into
 * the node. reorderByName and reorderByValue delegate to that listener's undo and redo, so
 * setListener must be called before they are used. Sorting rearranges the rows list in place and
 * then fires a data-changed event so attached tables redraw.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class SortableRowTableModel extends AbstractTableModel {
   private final boolean readOnly;
   private final String[] strings;
   private final Bundle2 catalog;
   private final int columnCount;
   /**
    * Optional for the update methods, which skip recording when it is null, but required by
    * reorderByName and reorderByValue.
    */
   private UndoHistory listener;
   /**
    * Display order of the rows; the sort methods reorder this list in place, so row indexes change
    * after every sort.
    */
   private final List<PathNode> rows;
   private static final String[] texts;

   SortableRowTableModel(DocumentViewer viewer, Category4 category) {
      super();
      int mode = Resource.checkMode();
      this.readOnly = AppEdition.isUnrestricted();
      String[] names = new String[]{Strings.get(texts[1]), Strings.get(texts[0])};
      this.strings = names;
      this.catalog = viewer.getSearch();
      this.columnCount = this.catalog.getItems().size();
      Resources2 renderer = viewer.getRenderer();
      this.rows = new ArrayList<>();

      for (PathNode node : renderer.findFor(category)) {
         this.rows.add(node);
         if (mode != 0) {
            break;
         }
      }

   }

   @Override
   public int getColumnCount() {
      return 2 + this.columnCount;
   }

   @Override
   public Class<?> getColumnClass(int column) {
      return String.class;
   }

   @Override
   public String getColumnName(int column) {
      // Columns 0 and 1 have no section, so they fall back to the fixed headers; every later
      // column uses its section's name.
      return this.getColumn(column) != null ? this.getColumn(column).getName() : this.strings[column];
   }

   @Override
   public int getRowCount() {
      return this.rows.size();
   }

   @Override
   public Object getValueAt(int row, int column) {
      try {
         PathNode item = this.rows.get(row);
         if (item == null) {
            return null;
         }

         switch(column) {
         case 0:
            // The name cell combines the node's source display text and its root node's title
            // through a format pattern.
            return String.format(texts[2], item.getSource().getDisplay(), item.getRootNode().getTitle());
         case 1:
            return item.getStatsA().toString();
         default:
            return item.describe(this.getColumn(column));
         }
      } catch (Exception e) {
         // Any failure while building a cell is logged, and the cell shows an empty string rather
         // than breaking table painting.
         AppLog.logException(e, texts[3]);
         return "";
      }
   }

   public Section getColumn(int index) {
      // Column 2 maps to catalog item 0, column 3 to item 1, and so on.
      return index < 2 ? null : this.catalog.getItem(index - 2);
   }

   public void setListener(UndoHistory listener) {
      this.listener = listener;
   }

   public void reorderByName() {
      this.listener.undo();
      this.fireTableDataChanged();
   }

   public void reorderByValue() {
      this.listener.redo();
      this.fireTableDataChanged();
   }

   public PathNode getRow(int row) {
      return this.rows.get(row);
   }

   void updateCell(PathNode node, Section section, Attribute attribute) {
      if (this.listener != null) {
         // The current value is captured before being overwritten, so the recorded change holds
         // both the old and the new attribute.
         this.listener.add2(new AttributeChange(this, node, section, node.getValueA(section), attribute));
      }

      node.putValuesA(section, attribute);
   }

   /**
    * Writes one section's modifier and tertiary score to every row, when applyToAll is set, or
    * else only to rows whose getStatsB equals the root's. Each affected row gets two change
    * records, one per value, before its values are written.
    */
   void updateCells(PathNode root, boolean applyToAll, Section section, Modifier factorVal, TertiaryScore costVal) {
      int mode = Resource.getMode();
      ResourcePath selectedVC = root.getStatsB();

      for (PathNode node : this.rows) {
         if (applyToAll || node.getStatsB().equals(selectedVC)) {
            if (this.listener != null) {
               this.listener.add2(new ModifierChange(this, node, section, node.getValueB(section), factorVal));
            }

            if (this.listener != null) {
               this.listener.add2(new TertiaryScoreChange(this, node, section, node.getValueC(section), costVal));
            }

            node.putValuesB(section, factorVal);
            node.putValuesC(section, costVal);
         }

         if (mode == 0) {
            break;
         }
      }

   }

   /**
    * Column 0 sorts with NameOrderComparator, column 1 with TextOrderComparator, and any other
    * column by the weight of that column's section; the table is notified afterwards.
    */
   public void sortByColumn(int column) {
      int guard = Resource.getMode();
      if (column == 0) {
         this.sortByName();
         if (guard != 0) {
            this.fireTableDataChanged();
            return;
         }
      }

      if (column == 1) {
         this.sortByValue();
         if (guard == 0) {
            this.sortRows(this.getColumn(column));
         }
      } else {
         this.sortRows(this.getColumn(column));
      }

      this.fireTableDataChanged();
   }

   private void sortByName() {
      Collections.sort(this.rows, new NameOrderComparator(this));
   }

   private void sortByValue() {
      Collections.sort(this.rows, new TextOrderComparator(this));
   }

   /**
    * Builds one weight per row from the section's resolved values as B + C - A. A fixed value
    * counts as 0 and a locked one as 1000000, and locked wins because it is checked last. For
    * example, A=5, B=3, C=4 gives 2, while a locked B with A=5 and C=0 gives 999995.
    */
   private void sortRows(Section section) {
      int[] index = new int[this.rows.size()];

      for (int sorted = 0; sorted < index.length; ++sorted) {
         PathNode node = this.rows.get(sorted);
         Attribute fixedA = node.resolveA(section);
         int valA = fixedA.getValue();
         boolean flaggedA = fixedA.isFixed();
         if (flaggedA) {
            valA = 0;
         }

         if (fixedA.isLocked()) {
            valA = 1000000;
         }

         Modifier fixedB = node.resolveB(section);
         int valB = fixedB.getValue();
         if (fixedB.isFixed()) {
            valB = 0;
         }

         if (fixedB.isLocked()) {
            valB = 1000000;
         }

         TertiaryScore fixedC = node.resolveC(section);
         int valC = fixedC.getValue();
         if (fixedC.isFixed()) {
            valC = 0;
         }

         if (fixedC.isLocked()) {
            valC = 1000000;
         }

         index[sorted] = valB + valC - valA;
      }

      // bubble sort by descending weight, moving each row along with its weight
      boolean ok;
      do {
         ok = false;

         for (int n = 0; n < index.length - 1; ++n) {
            // Swapping only when the next weight is strictly larger leaves rows with equal weights
            // in their existing relative order.
            if (index[n] < index[n + 1]) {
               int temp = index[n];
               index[n] = index[n + 1];
               index[n + 1] = temp;
               // Moving row n one place down mirrors the swap in the weight array, keeping
               // index[i] aligned with rows.get(i).
               PathNode row = this.rows.remove(n);
               this.rows.add(n + 1, row);
               ok = true;
            }
         }
      } while(ok);

   }

   // decodes the string table: two encoded blocks of length-prefixed chunks
   static {
      // After the first block is used up, the data, chunk length and key are reset for a second
      // block, and both blocks fill the same result array.
      String[] decoded = new String[4];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 5;
      int key = 123;
      boolean lastBlock = false;
      int pos = -1;

      while(true) {
         ++pos;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 40;
               break;
            case 1:
               mask = 98;
               break;
            case 2:
               mask = 114;
               break;
            case 3:
               mask = 83;
               break;
            case 4:
               mask = 70;
               break;
            case 5:
               mask = 26;
               break;
            default:
               mask = 83;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         pos += chunkLength;
         if (pos < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }

         if (lastBlock) {
            break;
         }

         data = "";
         dataLength = data.length();
         chunkLength = 7;
         key = 68;
         lastBlock = true;
         pos = -1;
      }

      texts = decoded;
   }
}
