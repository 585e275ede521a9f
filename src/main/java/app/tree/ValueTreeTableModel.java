/*
 * Presents a JTree's visible rows as table rows, showing a PathNode's maximum value in column 1
 * and a limit for each catalog section in the later columns, all wrapped as Magnitude. Only column
 * 1 can be edited, and only for PathNode rows, when the document allows editing and the node
 * itself is editable. Edited text is parsed with Magnitude.parse, while a LevelValue is passed on
 * unchanged; both go to the node's segment through setBound. Errors while editing are shown in a
 * dialog over the tree, while errors while reading are logged and the cell shows the root value.
 */
package app.tree;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class ValueTreeTableModel extends AbstractTableModel {
   /**
    * Computed once from DocumentViewer.isAllowed at construction; it disables both isCellEditable
    * and setValueAt.
    */
   private final boolean readOnly;
   private final String[] strings;
   private final Bundle2 columns;
   private final int columnCount;
   private final JTree tree;
   private static final String[] texts;

   ValueTreeTableModel(JTree tree, DocumentViewer document) {
      String[] columnNames = new String[]{Strings.get(texts[3]), Strings.get(texts[2])};
      this.strings = columnNames;
      this.tree = tree;
      this.readOnly = !DocumentViewer.isAllowed(document);
      this.columns = document.getSearch();
      this.columnCount = this.columns.getItems().size();
   }

   @Override
   public int getColumnCount() {
      return 2 + this.columnCount;
   }

   @Override
   public Class<?> getColumnClass(int column) {
      return column == 0 ? JTree.class : Magnitude.class;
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
      // A row with no visible path gives a null user object, which fails the PathNode check and
      // falls back to the root value.
      Object userObject = this.getUserObjectAt(row);

      try {
         if (userObject instanceof PathNode) {
            return this.getCellValue((PathNode)userObject, column);
         }
      } catch (Exception e) {
         AppLog.logDetails(e, texts[1], null, userObject);
      }

      return this.getRootValue(column);
   }

   private Object getCellValue(PathNode node, int column) {
      if (column == 0) {
         return this.tree;
      } else if (column == 1) {
         // Column 1 shows the node's overall maximum; later columns show the limit computed for
         // that column's section, or Score.ANY when the node has no step.
         return Magnitude.of(node.getMaxValue(-1));
      } else {
         return node.getStep() == null ? Score.ANY : Magnitude.of(node.computeLimit(-1, this.getColumn(column)));
      }
   }

   private Object getRootValue(int column) {
      return column == 0 ? this.tree : null;
   }

   /**
    * Same mapping as the tree's other table model: column 1 gives Section.EMPTY, column 0 gives
    * null, and column k from 2 up gives item k - 2.
    */
   public Section getColumn(int index) {
      if (index == 1) {
         return Section.EMPTY;
      } else {
         int section = index - 1 - 1;
         return section < 0 ? null : this.columns.getItem(section);
      }
   }

   /**
    * Returns null for rows that are not visible, and unwraps a LabeledNode one level so callers
    * see the PathNode payload.
    */
   public Object getUserObjectAt(int row) {
      TreePath path = this.tree.getPathForRow(row);
      if (path == null) {
         return null;
      } else {
         Object userObject = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
         if (userObject instanceof LabeledNode) {
            userObject = ((LabeledNode)userObject).getUserObject();
         }

         return userObject;
      }
   }

   @Override
   public boolean isCellEditable(int row, int column) {
      // Editing requires all three conditions: the document allows it, the column is 1, and the
      // row holds a PathNode.
      if (this.readOnly) {
         return false;
      } else if (column != 1) {
         return false;
      } else {
         return this.getUserObjectAt(row) instanceof PathNode;
      }
   }

   @Override
   public void setValueAt(Object value, int row, int column) {
      int mode = Resource.getMode();
      // Repeats the read-only and column checks from isCellEditable, so a direct call still cannot
      // write to other columns.
      if (this.readOnly) {
         return;
      }

      if (column != 1) {
         return;
      }

      try {
         // A row that is not a PathNode fails here or on the next call; the exception is caught
         // below and shown in a dialog.
         PathNode node = (PathNode)this.getUserObjectAt(row);
         if (!node.getNode().isEditable()) {
            return;
         }

         BoundEntry entry = node.getSegment();
         if (value instanceof String) {
            // Text typed into the cell is parsed into a Magnitude, and a parse failure is reported
            // through the dialog below.
            entry.setBound(Magnitude.parse((String)value));
            if (mode != 0) {
               return;
            }
         }

         if (value instanceof LevelValue) {
            entry.setBound((LevelValue)value);
         }
      } catch (Exception e) {
         // Errors are shown over the tree component with a localized title instead of being thrown
         // back into the table editor.
         MessageDialogs.showExceptionOn(this.tree, Strings.get(texts[0]), e);
      }

   }

   // decodes the string table: two encoded blocks of length-prefixed chunks
   static {
      // When the first block is used up, the data, chunk length and key switch to the second
      // block's values, and both blocks fill the same result array.
      String[] decoded = new String[4];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 5;
      int key = 115;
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
               mask = 35;
               break;
            case 1:
               mask = 59;
               break;
            case 2:
               mask = 100;
               break;
            case 3:
               mask = 69;
               break;
            case 4:
               mask = 92;
               break;
            case 5:
               mask = 75;
               break;
            default:
               mask = 110;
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
         chunkLength = 9;
         key = 98;
         lastBlock = true;
         pos = -1;
      }

      texts = decoded;
   }
}
