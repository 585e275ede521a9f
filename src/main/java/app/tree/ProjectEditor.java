package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Editor window that shows nodes and their targets in a tree table.
 */
public class ProjectEditor implements Task, HelpAction.Owner, UndoAction.Owner, CloseAction.Owner {
    private final boolean readOnly;
    private final DocumentViewer session;
    private final RelationGraph dataModel;
    private final String title;
    private final JFrame frame;
    private boolean done = false;
    private boolean dataReady = false;
    private final IndexCallback callback;
    private ExtTree tree;
    private JTable table;
    private TreeTableModel6 tableModel;
    private final InsertAction insertAction;
    private final DeleteAction5 deleteAction;
    private final MoveAction2 moveAction;
    private JScrollPane tableScroll;
    private final TableCellAccessor cellAccessor;
    private static final String[] TEXTS;

    // Decodes the packed string table.
    static {
        String[] texts = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0005';
        int position = -1;
        int key = 102;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            texts[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0004';
            position = -1;
            key = 45;
            lastBlock = true;
        }
        TEXTS = texts;
    }

    /**
     * Creates the editor window.
     */
    public ProjectEditor(DocumentViewer session, IndexCallback callback,
                         String name, GraphicsConfiguration config) {
        this.session = session;
        this.callback = callback;
        this.readOnly = !DocumentViewer.isAllowed(session);

        session.getRegistry().save();
        this.dataModel = new RelationGraph(session);

        this.title = name;
        this.frame = Strings.createFrame(title, config);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new CloseConfirmListener20(this, null));

        Container contentPanel = frame.getContentPane();

        if (dataModel.getNodes().size() == 0) {
            NameNode rootNode = DiagramRegistry.getPrimaryProvider().getPrimaryNode();
            String msg = String.format(TEXTS[0], rootNode.getQualifiedName());
            MessageDialogs.showWarningWithOwner(title, session, msg);
        }

        cellAccessor = new TableCellBridge();
        insertAction = new InsertAction(this);
        deleteAction = new DeleteAction5(this);
        moveAction = new MoveAction2(this);

        // initialize menu
        if (!readOnly) {
            JMenuBar menuBar = new JMenuBar();
            frame.setJMenuBar(menuBar);
            JMenu menuData = new JMenu(Strings.localize(TEXTS[6], TextStyle2.Sentence));
            menuBar.add(menuData);
            menuData.add(insertAction);
            menuData.add(deleteAction);
            JMenu menuFile = new JMenu(Strings.localize(TEXTS[2], TextStyle2.Sentence));
            menuBar.add(menuFile);
            menuFile.add(new ExportToFileAction(this));
            menuFile.add(new ExportImageAction(this));
            JMenu menuHelp = new JMenu(Strings.localize(TEXTS[7], TextStyle2.Sentence));
            menuBar.add(menuHelp);
            menuHelp.add(new HelpAction(this));
        }

        buildTable();

        // add tool bar
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        if (!readOnly) {
            toolBar.add(Box.createHorizontalGlue());
            toolBar.add(new UndoAction(this));
            toolBar.add(new SelectionLinkAction(this));
        }
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(session.getRefresher());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new RefreshAction(this));
        toolBar.add(ButtonFactory.createButton(TEXTS[1], TEXTS[5]));
        toolBar.add(new CloseAction(this));
        contentPanel.add(toolBar, TEXTS[3]);

        WindowLayout.fitToScreen(frame);
        WindowLayout.restoreBounds(frame);
        WindowStack.show(session, frame);
    }

    private void buildTable() {
        DefaultMutableTreeNode sourceRoot = buildTree();
        tree = new ExtTree(session, sourceRoot);
        tree.expandToDepth(2);
        tree.setCellRenderer(new TypeAwareTreeCellRenderer(session));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

        tableModel = new TreeTableModel6(dataModel, tree);
        table = new JTable(tableModel);

        int h = Theme.getRowHeight();
        table.setRowHeight(h);
        tree.setRowHeight(h);
        table.setGridColor(Color.LIGHT_GRAY);

        TableColumnModel columnModel = table.getColumnModel();
        JTableHeader tableHeader = new TooltipTableHeader(columnModel, tableModel.columnTitles);
        tableHeader.setReorderingAllowed(false);
        table.setTableHeader(tableHeader);
        table.setDefaultRenderer(JTree.class, tree);
        table.setDefaultRenderer(Measure.class, new CellRenderer(0));
        table.setCellSelectionEnabled(true);
        table.addMouseListener(new RowClickHandler2());
        if (session.isModeOne()) {
            table.addKeyListener(new TableKeyHandler());
        }
        if (!readOnly) {
            KeyBindings.bindZoom(table, moveAction);
            KeyBindings.bindCopy(table, insertAction);
            KeyBindings.bindPaste(table, deleteAction);
        }

        int columnCount = columnModel.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            TableColumn tableColumn = columnModel.getColumn(i);
            if (table.convertColumnIndexToModel(i) == 0) {
                tableColumn.setPreferredWidth(500);
            } else {
                tableColumn.setPreferredWidth(50);
            }
        }

        Container contentPanel = frame.getContentPane();
        if (tableScroll != null) {
            contentPanel.remove(tableScroll);
        }
        tableScroll = new JScrollPane(table);
        contentPanel.add(tableScroll, TEXTS[4]);
        contentPanel.validate();
    }

    private DefaultMutableTreeNode buildTree() {
        RowWrapper root = new RowWrapper(0, session);
        root.add(buildGroupNodes());
        root.add(buildSourceNodes());
        return root;
    }

    /** builds the branch listing each node with its targets */
    private MutableTreeNode buildGroupNodes() {
        SymbolRegistry provider = DiagramRegistry.getPrimaryProvider();

        RowWrapper rootNode = new RowWrapper(1, provider.getPrimaryNode());
        for (MindMapNode item : dataModel.getNodes()) {
            rootNode.add(buildItemNode(item));
        }
        return rootNode;
    }

    /** builds the node for one item with its targets */
    private DefaultMutableTreeNode buildItemNode(MindMapNode mindMapNode) {
        RowWrapper root = new RowWrapper(2, mindMapNode);
        for (TreeNode5 source : dataModel.getTargetsFor(mindMapNode)) {
            root.add(new RowWrapper(3, source, mindMapNode));
        }
        return root;
    }

    /** builds the branch listing each target with its nodes */
    private MutableTreeNode buildSourceNodes() {
        NodeTree3 sourceRoot = session.getPlugins();
        DefaultMutableTreeNode rootNode = new RowWrapper(4, sourceRoot);
        for (TreeNode5 source : dataModel.getTargets()) {
            rootNode.add(buildChildNode(source));
        }
        return rootNode;
    }

    /** builds the node for one target with its nodes */
    private DefaultMutableTreeNode buildChildNode(TreeNode5 obj) {
        DefaultMutableTreeNode rootNode = new RowWrapper(5, obj);
        for (MindMapNode item : dataModel.getNodesFor(obj)) {
            rootNode.add(new RowWrapper(6, item, obj));
        }
        return rootNode;
    }

    private void save() {
        if (done) {
            return;
        }
        if (!readOnly) {
            dataModel.pushValues();
            session.refreshAll();
        }
        DeprecationNotifier notifier = session.getSecurity();
        notifier.reportIssues();
        if (callback != null) {
            callback.accept(0);
        }
        WindowStack.closeTop(session);
        done = true;
    }

    private void cancel() {
        if (done) {
            return;
        }
        session.getRegistry().getVersion();
        DeprecationNotifier notifier = session.getSecurity();
        notifier.reportIssues();
        if (callback != null) {
            callback.accept(1);
        }
        WindowStack.closeTop(session);
        done = true;
    }

    @Override
    public boolean isReady() {
        return !readOnly && dataReady;
    }

    /**
     * Refreshes the table data and marks it as ready.
     */
    @Override
    public void run() {
        tableModel.fireTableDataChanged();
        dataReady = true;
    }

    private void reExpandTree() {
        List<TreePath> paths = new ArrayList<>();
        Enumeration<TreePath> enumeration = tree.getExpandedDescendants(tree.getPathForRow(0));
        while (enumeration.hasMoreElements()) {
            paths.add(enumeration.nextElement());
        }
        buildTable();
        for (TreePath treePath : paths) {
            tree.expandPath(treePath);
        }
    }

    private void unlinkNode(RowWrapper row) {
        switch (row.getKind()) {
            case 3:
            case 6: {
                MindMapNode ref;
                TreeNode5 source;
                if (row.getKind() == 6) {
                    ref = (MindMapNode) row.getOther();
                    source = (TreeNode5) row.getNode(1);
                } else {
                    ref = (MindMapNode) row.getNode(1);
                    source = (TreeNode5) row.getOther();
                }
                dataModel.unlink(ref, source);
                reExpandTree();
                break;
            }
            default: {
                break;
            }
        }
    }

    private class TableCellBridge implements TableCellAccessor {
        private TableCellBridge() {
        }

        @Override
        public Object getValue(int row, int col) {
            try {
                Column column = tableModel.getColumnAt(col);
                MindMapNode ref = tableModel.getEntryAt(row);
                if (column == null || ref == null) {
                    return null;
                }
                return dataModel.getSlotValue(ref, column);
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        public void setValue(Object obj, int row, int col) {
            try {
                Column column = tableModel.getColumnAt(col);
                MindMapNode ref = tableModel.getEntryAt(row);
                if (column == null || ref == null) {
                    return;
                }
                if (!ref.isEditable()) {
                    return;
                }
                Setting s = (Setting)obj;
                dataModel.setSlotValue(ref, column, s);
            } catch (Exception ex) {
                DebugLog.passThrough(ex);
            }
        }
    }

    /** handles the F4 key in the table */
    private class TableKeyHandler extends KeyAdapter {
        private TableKeyHandler() {
        }

        @Override
        public void keyPressed(KeyEvent keyEvent) {
            if (keyEvent.getKeyCode() == KeyEvent.VK_F4) {
                int row = table.getSelectedRow();
                int column = table.getSelectedColumn();
                Setting result = moveAction.zoom(row, column);
                if (result != null) {
                    cellAccessor.setValue(result, row, column);
                }
            }
        }
    }

    private class RowClickHandler2 extends MouseAdapter {
        private RowClickHandler2() {
        }

        @Override
        public void mousePressed(MouseEvent mouseEvent) {
            Point point = mouseEvent.getPoint();
            int row = table.rowAtPoint(point);
            int colModel = table.columnAtPoint(point);

            if (row < 0 || colModel < 0) {
                return;
            }
            if (colModel != 0) {
                if (mouseEvent.getClickCount() == 2) {
                    Setting result = moveAction.zoom(row, colModel);
                    if (result != null) {
                        cellAccessor.setValue(result, row, colModel);
                    }
                }
            }
        }
    }

    static JFrame getFrame(ProjectEditor editor) {
        return editor.frame;
    }

    static DocumentViewer getSession(ProjectEditor editor) {
        return editor.session;
    }

    @Override
    public JFrame helpFrame() {
        return frame;
    }

    /** Undoes in the document the editor shows. */
    @Override
    public void undoByAction(ActionEvent e) {
        session.getContext().getUndoHistory().undo();
    }

    @Override
    public void closeByAction(ActionEvent e) {
        CloseAction.close(frame);
    }

    static JTable getTable(ProjectEditor editor) {
        return editor.table;
    }

    static TreeTableModel6 getTableModel(ProjectEditor editor) {
        return editor.tableModel;
    }

    static RelationGraph getDataModel(ProjectEditor editor) {
        return editor.dataModel;
    }

    static ExtTree getTree(ProjectEditor editor) {
        return editor.tree;
    }

    static String getTitle(ProjectEditor editor) {
        return editor.title;
    }

    static boolean isReadOnly(ProjectEditor editor) {
        return editor.readOnly;
    }

    static TableCellAccessor getCellAccessor(ProjectEditor editor) {
        return editor.cellAccessor;
    }

    static void save(ProjectEditor editor) {
        editor.save();
    }

    static void cancel(ProjectEditor editor) {
        editor.cancel();
    }

    static void reExpandTree(ProjectEditor editor) {
        editor.reExpandTree();
    }

    static void unlinkNode(ProjectEditor editor, RowWrapper row) {
        editor.unlinkNode(row);
    }
}
