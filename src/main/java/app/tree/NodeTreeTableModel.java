/*
 * Presents a JTree's visible rows as table rows: column 0 returns the tree itself, column 1 has a
 * fixed header, and each later column stands for one item of the viewer's search catalog. Rows are
 * looked up through the tree's current path for that row, so the row count and contents follow
 * whichever nodes are expanded. Each node's user object is unwrapped from a LabeledNode once.
 * PathNode rows then combine their children's values recursively, PremiumCalculation rows compute
 * a value for the column's section, and any other row yields null. Column names come from two
 * localized headers followed by the catalog items' names.
 */
package app.tree;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class NodeTreeTableModel extends AbstractTableModel {
   /**
    * Headers for columns 0 and 1; columns from 2 on take their names from catalog sections
    * instead.
    */
   private final String[] strings;
   private final Bundle2 catalog;
   private final DocumentViewer viewer;
   /**
    * Catalog size read once at construction, so later changes to the catalog do not change the
    * column count.
    */
   private final int columnCount;
   private JTree tree;
   private static final String[] texts;

   NodeTreeTableModel(JTree tree, DocumentViewer viewer) {
      String[] names = new String[]{Strings.get(texts[1]), Strings.get(texts[0])};
      this.strings = names;
      this.tree = tree;
      this.catalog = viewer.getSearch();
      this.viewer = viewer;
      this.columnCount = this.catalog.getItems().size();
   }

   @Override
   public int getColumnCount() {
      // Two fixed columns plus one per catalog item; for example, three items give five columns,
      // with columns 2 to 4 mapping to items 0 to 2.
      return 2 + this.columnCount;
   }

   @Override
   public Class<?> getColumnClass(int column) {
      return column == 0 ? JTree.class : String.class;
   }

   @Override
   public String getColumnName(int column) {
      return column <= 1 ? this.strings[column] : this.getColumn(column).getName();
   }

   @Override
   public int getRowCount() {
      return this.tree.getRowCount();
   }

   @Override
   public Object getValueAt(int row, int column) {
      // Resolves the row to its tree node through the tree's current row-to-path mapping, then
      // evaluates that node for the column.
      return this.getNodeValue(this.getNodeAtRow(row), column);
   }

   private Object getNodeValue(DefaultMutableTreeNode node, int column) {
      if (column == 0) {
         return this.tree;
      } else {
         Object userObject = node.getUserObject();

         try {
            // A LabeledNode wraps the real payload, so it is unwrapped one level before the type
            // checks below.
            if (userObject instanceof LabeledNode) {
               userObject = ((LabeledNode)userObject).getUserObject();
            }

            if (userObject instanceof PathNode) {
               return this.aggregateChildren(node, column);
            }

            if (userObject instanceof PremiumCalculation) {
               return this.getFieldValue((PremiumCalculation)userObject, column);
            }
         } catch (Exception e) {
            // Errors are logged along with the offending user object, and the cell falls back to
            // the root value, which is null for every column but 0.
            AppLog.logDetails(e, texts[2], null, userObject);
         }

         return this.getRootValue(column);
      }
   }

   /**
    * Evaluates children in the same column, recursing through nested PathNodes, and keeps the
    * largest Rating2 found via Rating2.maxOf, starting from Rating2.ZERO. Results of other types,
    * such as the null returned for unrecognised rows, are ignored, so a node without rated
    * children shows ZERO.
    */
   private Object aggregateChildren(DefaultMutableTreeNode node, int column) {
      int mode = Resource.getMode();
      ColorScale score = Rating2.ZERO;
      int i = 0;

      while(i < node.getChildCount()) {
         DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
         Object value = this.getNodeValue(child, column);
         if (value instanceof Rating2) {
            score = Rating2.maxOf(score, (Rating2)value);
         }

         ++i;
         if (mode == 0) {
            break;
         }
      }

      return score;
   }

   private Object getFieldValue(PremiumCalculation node, int column) {
      if (column == 0) {
         return this.tree;
      } else {
         Section section = this.getColumn(column);
         // The viewer's mode decides whether the cell shows the calculation's rate or its bonus
         // for this section.
         return this.viewer.isModeOne() ? node.rate(section) : node.bonusWith(section);
      }
   }

   private Object getRootValue(int column) {
      return column == 0 ? this.tree : null;
   }

   /**
    * Maps a table column to a section: column 1 gives Section.EMPTY, column 0 gives null, and
    * column k from 2 up gives catalog item k - 2; for example, column 4 gives item 2.
    */
   public Section getColumn(int index) {
      if (index == 1) {
         return Section.EMPTY;
      } else {
         int section = index - 1 - 1;
         return section < 0 ? null : this.catalog.getItem(section);
      }
   }

   public DefaultMutableTreeNode getNodeAtRow(int row) {
      // JTree returns a null path for a row outside the currently visible rows, which becomes a
      // null node here.
      TreePath path = this.tree.getPathForRow(row);
      return path == null ? null : (DefaultMutableTreeNode)path.getLastPathComponent();
   }

   @Override
   public boolean isCellEditable(int row, int column) {
      // Cells are display-only.
      return false;
   }

   // decodes the string table: one encoded block of length-prefixed chunks
   static {
      // Every character of a chunk is XORed with key ^ mask, the mask chosen by its position
      // modulo 7, and the character after each chunk gives the next chunk's length.
      String[] decoded = new String[3];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 9;
      int key = 84;
      int pos = -1;

      while(true) {
         ++pos;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 88;
               break;
            case 1:
               mask = 78;
               break;
            case 2:
               mask = 3;
               break;
            case 3:
               mask = 83;
               break;
            case 4:
               mask = 87;
               break;
            case 5:
               mask = 112;
               break;
            default:
               mask = 27;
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

         break;
      }

      texts = decoded;
   }
}
