/*
 * Shows a document's items as a tree-table: DocTreeBuilder turns the item list into a tree, and a
 * FlagCellModel table draws that tree in one column, with section and series-item columns beside
 * it. The constructor wires renderers, column widths, header tooltips, a finder and key bindings
 * once. After that, listeners reach the tree, table, model and selection through the package-level
 * static accessors. Any change to the item list, from the picking dialogs or removeEntry, is
 * applied by building a fresh tree root and firing a table data change so the table re-reads the
 * tree's rows.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TreeTablePanel extends JPanel {
   /**
    * Fixed at construction as the inverse of document.isEditable(); it decides whether key
    * bindings are installed and is handed to ItemSelectionTree.
    */
   private final boolean readOnly;
   private final String rootName;
   private final DocumentViewer context;
   private final TreeNode5 document;
   /**
    * The list the tree is built from; the dialogs and removeEntry change it in place, and each
    * change is followed by a full tree rebuild.
    */
   private final List<TreeItem> items;

   /**
    * One set shared by reference with the table model and with callers of getSelected, so changes
    * made there are seen by the model.
    */
   private final Set<Object> selected;
   private final ShrinkBase filter;

   private final ExtTree tree;
   private final RowHeightTable table;
   private final FlagCellModel tableModel;
   private final TableColumnModel columnModel;
   private final TreeRowRenderer treeRenderer;
   private final JTableHeader header;
   private final TreeTableFinder finder;

   private final CopyListener copyListener;
   private final PasteListener pasteListener;
   private final UndoHistory history;

   /**
    * Filled on the first updateVisibleColumns call, it keeps each section's TableColumn object
    * even while that column is out of the column model, so the column can be added back later.
    */
   private final Map<Section, TableColumn> columnsByKey = new HashMap<>();

   TreeTablePanel(String title, TreeNode5 document, List<TreeItem> items,
                  Window parent, ShrinkBase filter) {
      super(new BorderLayout());
      this.rootName = title;
      this.context = document.getOwner();
      this.document = document;
      this.items = items;
      this.selected = new HashSet<>();
      this.readOnly = !document.isEditable();
      this.history = context.getContext().getHistory();
      this.filter = filter;

      // Build tree from document
      DocTreeBuilder builder =
              new DocTreeBuilder(title, context, items, filter);
      DefaultMutableTreeNode root = builder.getRoot();
      this.tree = new ExtTree(context, root);

      int rowH = Theme.getRowHeight();
      tree.setRowHeight(rowH);
      tree.setSelectionDepth(2);
      tree.setCellRenderer(new TypeAwareTreeCellRenderer(context));

      // Table model backed by tree + selection
      this.tableModel = new FlagCellModel(tree, document, selected);
      this.table = new RowHeightTable(tableModel);
      table.setBaseRowHeight(rowH);
      table.setGridColor(Color.LIGHT_GRAY);

      this.columnModel = table.getColumnModel();
      table.setCellSelectionEnabled(true);
      table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      table.addMouseListener(new RowPopupMouseListener(this));

      this.header = table.getTableHeader();
      header.addMouseListener(new PanelHeaderListener(this));
      attachHeaderTooltips(header);
      // Reordering is turned off before the primary and secondary columns are picked by view
      // position below, so those positions keep pointing at the same model columns.
      header.setReorderingAllowed(false);

      // Assign primary & secondary sections
      int primaryIdx = columnModel.getColumnCount() - 2;
      tableModel.setPrimary(tableModel.sectionAt(
              table.convertColumnIndexToModel(primaryIdx)));

      int secondaryIdx = columnModel.getColumnCount() - 1;
      tableModel.setSecondary(tableModel.sectionAt(
              table.convertColumnIndexToModel(secondaryIdx)));

      // Renderers
      treeRenderer = new TreeRowRenderer(tree, table);
      // Cells whose class is JTree go to treeRenderer, which paints the tree row inside the table.
      table.setDefaultRenderer(JTree.class, treeRenderer);
      table.setDefaultRenderer(ColoredValue.class, new ColorCellRenderer2());
      table.setDefaultRenderer(Rating.class, new ObjectCellRenderer2());
      table.setDefaultRenderer(Answer.class, new YesNoTableCellRenderer());
      table.setDefaultRenderer(ItemSelection2.class, new CellRenderer(0));
      table.setDefaultRenderer(CellState.class, new LabelRenderer());
      table.setDefaultRenderer(String.class, new ItemFlagCellRenderer(tableModel));

      RuleCellRenderer headerRenderer = new RuleCellRenderer(this);

      // Column sizing & squeezing
      for (int i = 0, n = columnModel.getColumnCount(); i < n; i++) {
         TableColumn tc = columnModel.getColumn(i);
         int modelIdx = table.convertColumnIndexToModel(i);

         // Only columns whose model index lies after the label column get the RuleCellRenderer
         // header.
         if (modelIdx > tableModel.labelColumn) {
            tc.setHeaderRenderer(headerRenderer);
         }

         // The first matching model index wins; the index and mark columns are also capped, the
         // label column gets most of the width, and any unmatched column falls back to 100.
         if (modelIdx == tableModel.indexColumn) {
            tc.setMaxWidth(50);
            tc.setPreferredWidth(50);
         } else if (modelIdx == tableModel.nameColumn) {
            tc.setPreferredWidth(50);
         } else if (modelIdx == tableModel.markColumn) {
            tc.setMinWidth(20);
            tc.setMaxWidth(20);
            tc.setPreferredWidth(20);
         } else if (modelIdx == tableModel.labelColumn) {
            tc.setPreferredWidth(800);
         } else if (modelIdx == tableModel.valueColumn) {
            tc.setPreferredWidth(50);
         } else if (modelIdx == tableModel.flagColumn) {
            tc.setPreferredWidth(50);
         } else if (modelIdx == tableModel.noteColumn) {
            tc.setPreferredWidth(50);
         } else if (tableModel.itemAt(modelIdx) != null) {
            tc.setPreferredWidth(50);
         } else {
            tc.setPreferredWidth(100);
         }
      }

      boolean paidMode = AppEdition.isPaidMode();
      // Without paid mode the flag column is only taken out of the view; the model keeps it, so
      // model indices stay the same.
      if (!paidMode) {
         TableColumnRemover.removeViewColumn(table, tableModel.flagColumn);
      }

      // Layout
      JScrollPane scrollPane = new JScrollPane(table);
      // The finder searches the label column of the table inside this scroll pane.
      finder = new TreeTableFinder(
              scrollPane, table, tableModel.labelColumn, tree,
              Strings.text(labels[3]), parent
      );

      // The BorderLayout constraint for the scroll pane comes from the labels table.
      add(scrollPane, labels[1]);

      // Key bindings
      ZoomListener zoomListener = new ZoomListener(this);
      copyListener = new CopyListener(this);
      pasteListener = new PasteListener(this);

      // Zoom, copy and paste are all bound only for an editable document; the listeners are still
      // built, so copyListener and pasteListener are never null.
      if (!readOnly) {
         KeyBindings.bindZoom(table, zoomListener);
         KeyBindings.bindCopy(table, copyListener);
         KeyBindings.bindPaste(table, pasteListener);
      }
   }

   // --- Helpers ------------------------------------------------------------

   private void attachHeaderTooltips(JTableHeader header) {
      ColumnTooltipListener tooltipListener = new ColumnTooltipListener();

      for (int i = 0, n = table.getColumnCount(); i < n; i++) {
         int modelIdx = table.convertColumnIndexToModel(i);
         TableColumn col = table.getColumnModel().getColumn(i);
         String name;

         Section sec = tableModel.sectionAt(modelIdx);
         if (sec != null) {
            name = sec.toString();
            tooltipListener.setColumnTooltip(col, name);
         }

         SeriesItem item = tableModel.itemAt(modelIdx);
         if (item != null) {
            if (context.getTimer().count() == 1) {
               tooltipListener.setColumnTooltip(col, Strings.value(labels[0]));
            } else {
               tooltipListener.setColumnTooltip(col, item.toString());
            }
         }
      }
      header.addMouseMotionListener(tooltipListener);
   }

   static FlagCellModel getTableModel(TreeTablePanel panel) {
      return panel.tableModel;
   }

   /** The model, as the header renderer asks for the sections it marks. */
   static FlagCellModel getRuleSet(TreeTablePanel panel) {
      return panel.tableModel;
   }

   static RowHeightTable getTable(TreeTablePanel panel) {
      return panel.table;
   }

   static java.util.Set<Object> getSelected(TreeTablePanel panel) {
      return panel.selected;
   }

   /**
    * Looks up the enclosing window at call time, so this is null while the panel is not inside a
    * window.
    */
   static Window getFrame(TreeTablePanel panel) {
      return javax.swing.SwingUtilities.getWindowAncestor(panel);
   }

   static DocumentViewer getContext(TreeTablePanel panel) {
      return panel.context;
   }

   /** Whether the panel only shows its category. */
   static boolean isReadOnly(TreeTablePanel panel) {
      return panel.readOnly;
   }

   /** Lets the user pick the panel's catalog items (no topic) or the items of the topic. */
   static void editItems(TreeTablePanel panel, Topic topic) {
      // The panel's graphics configuration is used to find the frame that owns the dialog.
      panel.showEditDialog(topic, panel.getGraphicsConfiguration());
   }

   /** Opens the tree down to the item's row, selects it and scrolls it into view. */
   static void reveal(TreeTablePanel panel, Object item) {
      DefaultMutableTreeNode found = panel.tree.findNode(item);
      // If the item has no node in the tree, nothing changes.
      if (found != null) {
         panel.revealPath(new TreePath(found.getPath()));
      }
   }

   /** Takes the entry out of the panel's rows. */
   static void removeEntry(TreeTablePanel panel, TreeItem entry) {
      // List.remove drops the first equal element; if the entry is absent the tree is left alone.
      if (!panel.items.remove(entry)) {
         return;
      }
      // The tree is rebuilt from scratch with the same title, context and filter, and the new root
      // replaces the old one in the tree model.
      DocTreeBuilder builder = new DocTreeBuilder(panel.rootName, panel.context, panel.items, panel.filter);
      ((DefaultTreeModel) panel.tree.getModel()).setRoot(builder.getRoot());
      panel.tableModel.fireTableDataChanged();
   }

   static ExtTree getTree(TreeTablePanel panel) {
      return panel.tree;
   }

   // --- Public API ---------------------------------------------------------

   public void refresh() {
      // The change event is fired before the model rebuilds.
      tableModel.fireTableDataChanged();
      tableModel.rebuild();
   }

   public boolean hasUnsavedChanges() {
      return tableModel.hasChanges();
   }

   public void discardChanges() {
      tableModel.discard();
   }

   public void reloadData() {
      tableModel.reload();
   }

   public void triggerRefreshAction() {
      // The finder is run as if its action fired, with no event object.
      finder.actionPerformed(null);
   }

   public void applyFilter(Filter filter) {
      tableModel.setFilter(filter);
   }

   /**
    * Apply an operation to the tree rows that are selected in the table.
    */
   void applyToSelectedRows(int operation, Change change) {
      // The table's selected view row indices are passed directly to the tree as its row numbers.
      tree.applyToRows(operation, table.getSelectedRows(), change);
      tableModel.fireTableDataChanged();
   }

   public void updateVisibleColumns(FilteredSelection selection) {
      // The cache is built once, using each section's current view index, so this first call must
      // happen while every section column is still in the column model.
      if (columnsByKey.isEmpty()) {
         for (Section sec : context.getSearch().getSections()) {
            int modelIdx = tableModel.modelIndexOf(sec);
            int viewIdx = table.convertColumnIndexToView(modelIdx);
            TableColumn col = columnModel.getColumn(viewIdx);
            columnsByKey.put(sec, col);
         }
      }

      // Remove all columns first
      for (TableColumn col : columnsByKey.values()) {
         // Every cached section column is removed, whether or not it is shown, so none is added
         // twice.
         columnModel.removeColumn(col);
      }

      // Add back only the selected ones
      for (Section sec : context.getSearch().getSections()) {
         if (selection.isSelected(sec)) {
            columnModel.addColumn(columnsByKey.get(sec));
         }
      }
   }

   public void setHighlightEnabled(boolean wrap) {
      // The flag only switches wrapping on the tree renderer; the data change makes the table
      // repaint with it.
      treeRenderer.setWrapping(wrap);
      tableModel.fireTableDataChanged();
   }

   public void exportTo(PrintWriter writer) {
      tableModel.writeTo(writer);
   }

   // --- Table/Tree editing -------------------------------------------------

   private void applyEdit(TreeNode5 document,
                          Section section,
                          Item item) {
      // The edit is recorded in the shared context first, and the model's state is refreshed
      // before the change event so the renderers read the new state.
      context.getContext().record(document, section, item);
      tableModel.refreshState();
      tableModel.fireTableDataChanged();
   }

   private void applyEditAll(TreeNode5 document,
                             Section section,
                             TreeNode4 start) {
      Document3 doc = context.getContext();
      // Applies the change to start and then to each parent in turn, stopping at the first node
      // without content. For example, with leaf → A → root where root has no content, only the
      // leaf and A are changed; if start has no content, nothing is applied but the table still
      // refreshes.
      for (TreeNode4 node = start; TreeItem.hasContent(node, context); node = node.getParent()) {
         doc.apply(document, section, node);
      }
      tableModel.refreshState();
      tableModel.fireTableDataChanged();
   }

   private void revealRow(int row) {
      TreePath path = tree.getPathForRow(row);
      revealPath(path);
   }

   private void revealPath(TreePath path) {
      // makeVisible expands the ancestors, and the data change then lets the table's row count
      // catch up before the path's row is looked up and selected.
      tree.makeVisible(path);
      tableModel.fireTableDataChanged();
      int row = tree.getRowForPath(path);
      tree.selectRow(table, row);
      TreeUtils.scrollRowIntoTable(
              path, tableModel.labelColumn, tree, table);
   }

   // --- Dialogs ------------------------------------------------------------

   private void showEditDialog(Topic topic,
                               GraphicsConfiguration cfg) {
      JFrame owner = Strings.frameOf(cfg);

      // The two branches exclude each other: with no topic the user edits the list's Item entries,
      // otherwise the topic's nodes; a cancel returns before the list or the tree is touched.
      if (topic == null) {
         SelectableTree picker =
                 new SelectableTree(collectKbItems(items), context);
         int result = JOptionPane.showConfirmDialog(
                 owner, new JScrollPane(picker),
                 Strings.text(labels[2]),
                 JOptionPane.OK_CANCEL_OPTION,
                 JOptionPane.PLAIN_MESSAGE, null
         );
         if (result != JOptionPane.OK_OPTION) return;

         // Every Item entry is dropped and replaced by exactly what the picker returns, so
         // unchecked items disappear.
         removeKbItems(items);
         items.addAll(picker.getSelected());
      }

      if (topic != null) {
         ItemSelectionTree picker =
                 new ItemSelectionTree(topic,
                         collectItemsOf(items, topic), readOnly);
         int result = JOptionPane.showConfirmDialog(
                 owner, new JScrollPane(picker),
                 topic.toString(),
                 JOptionPane.OK_CANCEL_OPTION,
                 JOptionPane.PLAIN_MESSAGE, null
         );
         if (result != JOptionPane.OK_OPTION) return;

         // Only this topic's nodes are replaced; entries of other topics stay in the list.
         removeItemsOf(items, topic);
         items.addAll(picker.getSelected());
      }

      // Rebuild tree
      DocTreeBuilder builder =
              new DocTreeBuilder(rootName, context, items, filter);
      DefaultMutableTreeNode root = builder.getRoot();
      ((DefaultTreeModel) tree.getModel()).setRoot(root);
      tableModel.fireTableDataChanged();
   }

   // --- Utilities ----------------------------------------------------------

   private Set<Item> collectKbItems(List<TreeItem> list) {
      // Only elements that are Item instances are kept; the set removes duplicates.
      Set<Item> set = new HashSet<>();
      for (Object obj : list) {
         if (obj instanceof Item) set.add((Item) obj);
      }
      return set;
   }

   private Set<TreeNode4> collectItemsOf(List<TreeItem> list,
                                          Topic topic) {
      Set<TreeNode4> set = new HashSet<>();
      for (Object obj : list) {
         if (!(obj instanceof TreeNode4)) continue;
         TreeNode4 fi = (TreeNode4) obj;
         // Keeps a node only when its store is this exact topic object, compared by reference.
         if (!(fi.getStore() != topic)) set.add(fi);
      }
      return set;
   }

   private void removeKbItems(List<TreeItem> list) {
      // The set is built from the same list, so removeAll drops every Item entry in it.
      list.removeAll(collectKbItems(list));
   }

   private void removeItemsOf(List<TreeItem> list, Topic topic) {
      list.removeAll(collectItemsOf(list, topic));
   }

   // --- Encoded labels ---------------------------------------------

   private static final String[] labels;

   static {
      String[] decoded = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // The first chunk's length is fixed here; every later chunk's length is read from the
      // character just before it, and that character is then skipped by the offset++.
      char chunkLength = '\r';
      int offset = -1;
      chunks:
      while (true) {
         // Chunks of the first packed string use one key and those of the second string use the
         // key set further down; the key is reset at the start of each outer pass.
         int key = 122;
         offset++;
         String chunk = packed.substring(offset, offset + chunkLength);
         int stage = -1;
         while (true) {
            char[] chars = chunk.toCharArray();
            int index = 0;
            // each character is XORed with the key and a mask cycling over seven values
            do {
               int mask;
               // The mask depends on the character's position in its chunk and repeats every seven
               // characters.
               switch (index % 7) {
                  case 0:
                     mask = 115;
                     break;
                  case 1:
                     mask = 116;
                     break;
                  case 2:
                     mask = 109;
                     break;
                  case 3:
                     mask = 77;
                     break;
                  case 4:
                     mask = 106;
                     break;
                  case 5:
                     mask = 58;
                     break;
                  default:
                     mask = 49;
                     break;
               }
               // Each character is XORed with key^mask, so the same position always gets the same
               // combined value within one stage.
               chars[index] = (char) (chars[index] ^ (key ^ mask));
               index++;
            } while (index < chars.length);
            String value = new String(chars).intern();
            decoded[count++] = value;
            offset += chunkLength;
            // A stage of 0 means the second packed string is being read; once its offset reaches
            // the end, the array is published and the outer loop ends.
            if (stage == 0) {
               if (offset >= packedLength) {
                  labels = decoded;
                  break chunks;
               }
               chunkLength = packed.charAt(offset);
            } else {
               // While the first packed string still has data, the next length is read and the
               // outer loop restarts with the first key.
               if (offset < packedLength) {
                  chunkLength = packed.charAt(offset);
                  continue chunks;
               }
               // continue with the second packed string
               packed = "";
               packedLength = packed.length();
               chunkLength = '\n';
               offset = -1;
            }
            // From here on the inner loop reads the second string: offset++ moves past the length
            // character, or from -1 to 0 after the switch.
            key = 127;
            offset++;
            chunk = packed.substring(offset, offset + chunkLength);
            stage = 0;
         }
      }
   }
}
