package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableWindow implements OpenAction.Owner, SaveAction.Owner, HelpAction.Owner, UndoAction.Owner, RedoAction.Owner, CloseAction.Owner, ZoomAction.Owner {

   private final boolean readOnly;
   private final boolean fullAccess;
   private final boolean showAll;
   private final boolean hideEmpty;
   private final IndexCallback listener;
   private final String title;
   private final JFrame frame;
   private boolean closed = false;
   private final DocumentViewer context;
   private final TileCache model;
   private Map<MindMapNode, Collection<Slot>> recordCache;
   private final ExtTree list;
   private final JTable table;
   private final Columns tableModel;
   private final Set selection;
   private final UndoHistory undoManager = new UndoHistory();
   private final long createdAt;
   private final RefreshAction refreshAction;
   private final DeleteAction deleteAction;
   private final ExportAction exportAction;

   public TableWindow(DocumentViewer appContext, IndexCallback callback, String title, GraphicsConfiguration gc) {
      this.listener = callback;
      this.context = appContext;
      this.readOnly = !DocumentViewer.isAllowed(appContext);
      this.model = appContext.getPrinter();
      this.fullAccess = appContext.getStatus().isLocked();
      this.showAll = appContext.getStatus().isDemo();
      this.hideEmpty = appContext.getStatus().isExpired();
      if (fullAccess || showAll) {
         model.fallbackRange();
      }
      model.saveState();
      this.createdAt = model.getVersion();
      this.title = title;
      this.frame = Strings.createFrame(this.title, gc);
      frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new CloseConfirmListener4(this, null));
      Container pane = frame.getContentPane();
      ZoomAction zoomAction = new ZoomAction(this);
      refreshAction = new RefreshAction(this);
      deleteAction = new DeleteAction(this);
      exportAction = new ExportAction(this);
      buildMenuBar();
      list = new ExtTree(appContext, TreeBuilder.build(appContext));
      list.setNodeFilter(new TypeFilter(Slot.class, AttributeBinding.class, TreeLabel.class));
      list.setCellRenderer(new TypeAwareTreeCellRenderer(appContext));
      tableModel = new Columns(appContext, list, undoManager);
      selection = tableModel.columnKeys();
      table = new JTable(tableModel);
      int rowHeight = Theme.rowHeight();
      table.setRowHeight(rowHeight);
      this.list.setRowHeight(rowHeight);
      table.setGridColor(Color.LIGHT_GRAY);
      TableColumnModel columnModel = table.getColumnModel();
      JTableHeader header = new TooltipTableHeader(columnModel, tableModel.tooltipStrings);
      header.setReorderingAllowed(false);
      table.setTableHeader(header);

      table.addMouseListener(new TableMouseHandler4(this));
      header.addMouseListener(new ResetOnHeaderClickListener(this, columnModel));
      table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      table.setColumnSelectionAllowed(true);
      table.setRowSelectionAllowed(true);
      if (!readOnly && !fullAccess) {
         KeyBindings.bindZoom(table, zoomAction);
         KeyBindings.bindCopy(table, refreshAction);
         KeyBindings.bindCut(table, deleteAction);
         KeyBindings.bindPaste(table, exportAction);
      }
      pane.add(new JScrollPane(table), labels[5]);
      buildToolBar();
      table.setDefaultRenderer(Color.class, new ColorCellRenderer2());
      TableCellRenderer statusRenderer = new StatusCellRenderer(context);
      TableCellRenderer valueRenderer = new CachedValueCellRenderer(context, tableModel);
      int cols = columnModel.getColumnCount();
      for (int x = 0; x < cols; x++) {
         TableColumn column = columnModel.getColumn(x);
         int tableIndex = table.convertColumnIndexToModel(x);
         if (tableIndex == Columns.CHECK) {
            column.setMinWidth(20);
            column.setPreferredWidth(20);
            column.setMaxWidth(20);
         } else if (tableIndex == Columns.NAME) {
            column.setPreferredWidth(400);
            column.setCellRenderer(list);
         } else if (tableIndex == Columns.FLAG) {
            column.setMinWidth(20);
            column.setPreferredWidth(20);
            column.setMaxWidth(20);
         } else if (tableIndex == Columns.ICON) {
            column.setMinWidth(30);
            column.setPreferredWidth(30);
            column.setMaxWidth(30);
            column.setCellRenderer(new CellRenderer(0));
         } else if (tableIndex == Columns.STATUS) {
            column.setPreferredWidth(50);
            column.setCellRenderer(statusRenderer);
         } else {
            column.setPreferredWidth(50);
            column.setCellRenderer(valueRenderer);
         }
      }
      WindowLayout.apply(frame);
      WindowStack.show(appContext, frame);
   }

   private static final String[] labels;

   static {
      // the labels are kept encoded as two packed runs of length-prefixed chunks
      String[] decoded = new String[9];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0005';
      int pos = -1;
      int key = 6;
      boolean secondRun = false;
      while (true) {
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 48;
                  break;
               case 1:
                  mask = 121;
                  break;
               case 2:
                  mask = 82;
                  break;
               case 3:
                  mask = 102;
                  break;
               case 4:
                  mask = 97;
                  break;
               case 5:
                  mask = 91;
                  break;
               default:
                  mask = 118;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         if (secondRun) {
            break;
         }
         packed = "";
         packedLength = "".length();
         chunkLength = '\u0003';
         pos = -1;
         key = 104;
         secondRun = true;
      }
      labels = decoded;
   }

   private void buildMenuBar() {
      JMenuBar menuBar = new JMenuBar();
      frame.setJMenuBar(menuBar);
      JMenu windowMenu = (JMenu) menuBar.add(new JMenu(Strings.translate(labels[8], TextStyle2.Sentence)));
      windowMenu.add(new NewAction(this));
      windowMenu.add(refreshAction);
      windowMenu.add(deleteAction);
      windowMenu.add(exportAction);
      if (!readOnly) {
         JMenu fileMenu = (JMenu) menuBar.add(new JMenu(Strings.translate(labels[4], TextStyle2.Sentence)));
         fileMenu.add(new OpenAction(this));
         fileMenu.add(new SaveAction(this));
         JMenu helpMenu = (JMenu) menuBar.add(new JMenu(Strings.translate(labels[6], TextStyle2.Sentence)));
         helpMenu.add(new HelpAction(this));
      }
      JMenu exitMenu = (JMenu) menuBar.add(new JMenu(labels[7]));
      exitMenu.add(new AboutAction(this));
      if (!readOnly) {
         exitMenu.add(new ResetAction(this));
      }
   }

   private void buildToolBar() {
      FilterField field = new FilterField(1, 1);
      field.setMaximumSize(field.getPreferredSize());
      JCheckBox checkbox = new JCheckBox(labels[1]);
      TableSelectionListener filterHandler = new TableSelectionListener(field, list, table, checkbox);
      field.setListener(filterHandler);
      checkbox.addItemListener(filterHandler);
      JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);
      toolbar.add(field);
      toolbar.add(checkbox);
      if (!readOnly) {
         toolbar.add(Box.createHorizontalGlue());
         UndoAction undoAction = new UndoAction(this);
         RedoAction redoAction = new RedoAction(this);
         undoManager.setActions(undoAction, redoAction);
         toolbar.add(undoAction);
         toolbar.add(redoAction);
      }
      toolbar.add(Box.createHorizontalGlue());
      if (!readOnly) {
         toolbar.add(context.getRefresher());
         toolbar.add(Box.createHorizontalStrut(10));
      }
      toolbar.add(new InfoAction(this));
      toolbar.add(ButtonFactory.createButton(labels[0], labels[2]));
      if (!readOnly) {
         toolbar.add(new CloseAction(this));
      }
      frame.add(toolbar, labels[3]);
   }

   private Slot asRecord(Object obj) {
      try {
         TreeLabel label = (TreeLabel) obj;
         if (label.getSlot().getBuilding() != null) {
            return null;
         }
         return label.getSlot();
      } catch (Exception ex) {
         return null;
      }
   }

   private void applyAll() {
      Set<Slot> records;
      if (selection.isEmpty()) {
         records = new HashSet<Slot>();
         addFromRoot(records, context.getRegistry());
      } else {
         records = collectSelected();
      }
      for (Slot record : records) {
         applyTo(record.getNode(), record.getLevel());
      }
   }

   private Set<Slot> collectSelected() {
      Set<Slot> uids = new HashSet<Slot>();
      for (Object obj : selection) {
         if (obj instanceof OutlineTree) {
            addFromRoot(uids, (OutlineTree) obj);
         } else if (obj instanceof NamedElement) {
            addFromCategory(uids, (NamedElement) obj);
         } else if (obj instanceof MindMapNode) {
            addFromItem(uids, (MindMapNode) obj);
         } else if (asRecord(obj) != null) {
            uids.add(asRecord(obj));
         }
      }
      return uids;
   }

   private void addFromRoot(Set<Slot> uids, OutlineTree root) {
      for (Object obj : root.getGroups()) {
         addFromCategory(uids, (NamedElement) obj);
      }
   }

   private void addFromCategory(Set<Slot> uids, NamedElement cat) {
      for (Object obj : cat.getNodes()) {
         addFromItem(uids, (MindMapNode) obj);
      }
   }

   private void addFromItem(Set<Slot> uids, MindMapNode node) {
      if (node.isDeleted() || node.isFolded()) {
         return;
      }
      if (node.hasChildren()) {
         for (MindMapNode child : node.getChildren()) {
            addFromItem(uids, child);
         }
         return;
      }
      for (AssetNode attr : context.getTags()) {
         Slot record = model.findSlot(node, attr);
         if (record != null) {
            uids.add(record);
         }
      }
   }

   private void applyTo(MindMapNode node, AssetNode attr) {
      if (!shouldApply(node, attr)) {
         return;
      }
      TableStateBinder record = new TableStateBinder(model, node, attr, tableModel);
      undoManager.addEdit(record);
      record.refreshPrimary();
      model.refreshSlot(node, attr, lookupRecords(node));
      record.refreshSecondary();
   }

   private Collection<Slot> lookupRecords(MindMapNode node) {
      if (recordCache == null) {
         recordCache = model.computeAll(null);
      }
      return recordCache.get(node);
   }

   private boolean shouldApply(MindMapNode node, AssetNode attr) {
      if (attr.isHidden()) {
         return true;
      }
      if (showAll) {
         return !node.isAssetManual(attr);
      }
      return fullAccess;
   }

   private void commitChanges() {
      if (closed) {
         return;
      }
      context.releaseResources();
      if (listener != null) {
         listener.accept(0);
      }
      WindowStack.closeTop(context);
      closed = true;
   }

   private void rollbackChanges() {
      if (closed) {
         return;
      }
      model.reload();
      if (listener != null) {
         listener.accept(1);
      }
      WindowStack.closeTop(context);
      closed = true;
   }

   private boolean hasChangedSince() {
      if (readOnly) {
         return false;
      }
      return model.getVersion() > createdAt;
   }

   static boolean isReadOnly(TableWindow window) {
      return window.readOnly;
   }

   static Set getSelection(TableWindow window) {
      return window.selection;
   }

   static Columns getTableModel(TableWindow window) {
      return window.tableModel;
   }

   static boolean isFullAccess(TableWindow window) {
      return window.fullAccess;
   }

   static JTable getTable(TableWindow window) {
      return window.table;
   }

   static UndoHistory getUndoManager(TableWindow window) {
      return window.undoManager;
   }

   static DocumentViewer getContext(TableWindow window) {
      return window.context;
   }

   static JFrame getFrame(TableWindow window) {
      return window.frame;
   }

   static String getTitle(TableWindow window) {
      return window.title;
   }

   static boolean isShowAll(TableWindow window) {
      return window.showAll;
   }

   static TileCache getModel(TableWindow window) {
      return window.model;
   }

   static ExtTree getList(TableWindow window) {
      return window.list;
   }

   static void callApplyAll(TableWindow window) {
      window.applyAll();
   }

   static void callAddFromRoot(TableWindow window, Set uids, OutlineTree root) {
      window.addFromRoot(uids, root);
   }

   static void callCommitChanges(TableWindow window) {
      window.commitChanges();
   }

   static boolean callHasChangedSince(TableWindow window) {
      return window.hasChangedSince();
   }

   static void callRollbackChanges(TableWindow window) {
      window.rollbackChanges();
   }

   static Collection callLookupRecords(TableWindow window, MindMapNode node) {
      return window.lookupRecords(node);
   }

   /** Applies the window's icons to the selected records, or to all when none is selected. */
   @Override
   public void openByAction(ActionEvent e) {
      callApplyAll(this);
   }

   /** Keeps the table's changes and closes the window. */
   @Override
   public void saveByAction(ActionEvent e) {
      callCommitChanges(this);
   }

   @Override
   public JFrame helpFrame() {
      return getFrame(this);
   }

   @Override
   public void undoByAction(ActionEvent e) {
      getUndoManager(this).undo();
   }

   @Override
   public void redoByAction(ActionEvent e) {
      getUndoManager(this).redo();
   }

   @Override
   public void closeByAction(ActionEvent e) {
      CloseAction.close(getFrame(this));
   }

   /** The slot copied from the table, pasted onto others. */
   private Slot copied;

   /** Remembers the values of the selected row's slot; false when the row shows none. */
   static boolean copySelection(TableWindow window) {
      int row = window.table.getSelectedRow();
      Slot slot = row < 0 ? null : window.tableModel.getSlotAt(row);
      if (slot == null) {
         return false;
      }
      window.copied = new Slot(slot);
      return true;
   }

   /** Copies the selected row's slot, then takes its values off as one undoable step. */
   static void cutSelection(TableWindow window) {
      if (window.readOnly || window.fullAccess || !copySelection(window)) {
         return;
      }
      Slot slot = window.tableModel.getSlotAt(window.table.getSelectedRow());
      TableStateBinder step = new TableStateBinder(window.model, slot.getNode(), slot.getLevel(), window.tableModel);
      step.refreshPrimary();
      window.model.removeAt(slot.getNode(), slot.getLevel());
      window.model.markModified();
      step.refreshSecondary();
      window.undoManager.add2(step);
      window.tableModel.fireTableDataChanged();
   }

   /** Gives the slots of the selected rows the copied values, each as one undoable step. */
   static void pasteSelection(TableWindow window) {
      if (window.readOnly || window.fullAccess || window.copied == null) {
         return;
      }
      for (int row : window.table.getSelectedRows()) {
         Slot slot = window.tableModel.getSlotAt(row);
         if (slot == null || slot.getLevel().isHidden()) {
            continue;
         }
         TableStateBinder step = new TableStateBinder(window.model, slot.getNode(), slot.getLevel(), window.tableModel);
         step.refreshPrimary();
         slot.copyFrom(window.copied);
         window.model.markModified();
         step.refreshSecondary();
         window.undoManager.add2(step);
      }
      window.tableModel.fireTableDataChanged();
   }

   @Override
   public void zoomByAction(int step) {
      ZoomAction.scale(table, step);
      list.setFont(table.getFont());
      list.setRowHeight(table.getRowHeight());
   }
}
