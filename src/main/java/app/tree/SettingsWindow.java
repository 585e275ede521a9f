/*
 * Opens a frame that shows a document's registry as a tree, painted inside the tree column of a
 * table whose other columns come from a RowTableModel that records edits into a shared
 * UndoHistory. The constructor first snapshots each registry node's source into nodeMap, builds
 * the tree from groups down to nested items, then sets up the table, toolbar and column widths
 * before placing and showing the frame. Toolbar actions and helper listeners reach the window's
 * private state through the static accessors. The window ends one of two ways: closeDocument
 * releases the document and reports 0, while saveEdits writes the snapshot back into the nodes and
 * reports 1. Both then close the top window of the document's stack.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class SettingsWindow implements UndoAction.Owner, RedoAction.Owner, SaveAction.Owner, CloseAction.Owner {
    private final JFrame frame;
    private final JTable table;
    private final ExtTree tree;
    private final String title;
    private final DocumentViewer document;
    private final boolean readOnly;
    private final RowTableModel model;
    /**
     * Holds each registry node's source as it was when the window opened; saveEdits writes these
     * values back into the nodes.
     */
    private final Map<MindMapNode, TreeNode5> nodeMap;
    /**
     * May be null, in which case both ending paths skip the callback and still close the window.
     */
    private final IndexCallback listener;
    /**
     * The same instance is handed to the model, so undo and redo act on the edits the table
     * records; its actions are attached only when the window is editable.
     */
    private final UndoHistory history = new UndoHistory();

    /**
     * Filled by the static block with three strings: index 1 is the table's layout position, index
     * 0 the toolbar's, and index 2 the label of the extra toolbar button.
     */
    private static final String[] labels;

    // Decodes the packed string constants: each chunk is prefixed by its length
    // and every character is XOR-ed with a rotating key.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 108;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 27;
                        break;
                    case 4:
                        key = 54;
                        break;
                    case 5:
                        key = 110;
                        break;
                    default:
                        key = 109;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (91 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        labels = decoded;
    }

    public SettingsWindow(DocumentViewer document, IndexCallback listener, String title, GraphicsConfiguration gc) {
        nodeMap = new HashMap<>();
        this.listener = listener;
        this.document = document;
        // This single flag hides undo, redo, the refresher and close in the toolbar, and forces
        // canSave to false.
        this.readOnly = !DocumentViewer.isAllowed(document);
        // The snapshot is taken before any table exists, so it records the state from before any
        // edit made in this window.
        for (MindMapNode node : document.getRegistry().getAllItems()) {
            nodeMap.put(node, node.getSource());
        }
        this.title = title;
        this.frame = Strings.createFrame(title, gc);
        // Closing from the title bar does nothing by itself; the added listener decides what
        // happens instead.
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new SettingsWindowCloseListener(this, null));
        Container contentPane = frame.getContentPane();
        DefaultMutableTreeNode root = buildTree(document);
        this.tree = new ExtTree(document, root);
        this.tree.setCellRenderer(new TypeAwareTreeCellRenderer(document));
        // The model takes the tree as an argument, so the tree has to be built first.
        this.model = new RowTableModel(document, tree, history);
        this.table = new JTable(model);
        // Table and tree share one row height so each tree row lines up with its table row,
        // because the tree paints the cells of the tree column.
        int rowHeight = Theme.rowHeight();
        this.table.setRowHeight(rowHeight);
        this.tree.setRowHeight(rowHeight);
        this.table.setGridColor(Color.LIGHT_GRAY);
        TableColumnModel colModel = this.table.getColumnModel();
        JTableHeader header = new TooltipTableHeader(colModel, model.columnTips);
        header.setReorderingAllowed(false);
        this.table.setTableHeader(header);
        this.table.addMouseListener(new SettingsTableHandler(this));
        this.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        this.table.setColumnSelectionAllowed(true);
        this.table.setRowSelectionAllowed(true);
        contentPane.add(new JScrollPane(this.table), labels[1]);
        buildToolBar();
        this.table.setDefaultRenderer(Color.class, new ColorCellRenderer2());
        // The tree column is widened to 400, while any column the model returns a non-null object
        // for is fixed at exactly 50 by setting equal min, preferred and max widths.
        for (int i = 0, limit = colModel.getColumnCount(); i < limit; i++) {
            TableColumn col = colModel.getColumn(i);
            int modelColIdx = this.table.convertColumnIndexToModel(i);
            if (modelColIdx == RowTableModel.treeColumn) {
                col.setPreferredWidth(400);
                col.setCellRenderer(this.tree);
            }
            if (this.model.getColumn(modelColIdx) != null) {
                col.setMinWidth(50);
                col.setPreferredWidth(50);
                col.setMaxWidth(50);
            }
        }
        // The frame is placed and shown only once every part is built, so it first appears fully
        // laid out.
        WindowLayout.place(this.frame);
        WindowStack.show(document, this.frame);
    }

    /**
     * Builds three levels: the registry at the root, one branch per group, and under each group
     * its items with their children nested below them.
     */
    private DefaultMutableTreeNode buildTree(DocumentViewer document) {
        OutlineTree registry = document.getRegistry();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(registry);
        for (NamedElement group : registry.getGroups()) {
            root.add(buildSectionNode(group));
        }
        return root;
    }

    private DefaultMutableTreeNode buildSectionNode(NamedElement node) {
        DefaultMutableTreeNode branch = new DefaultMutableTreeNode(node);
        for (MindMapNode item : node.getNodes()) {
            branch.add(buildItemNode(item));
        }
        return branch;
    }

    /**
     * Recurses once per child, so the tree is as deep as the item hierarchy.
     */
    private DefaultMutableTreeNode buildItemNode(MindMapNode node) {
        DefaultMutableTreeNode item = new DefaultMutableTreeNode(node);
        for (MindMapNode child : node.getChildren()) {
            item.add(buildItemNode(child));
        }
        return item;
    }

    private void buildToolBar() {
        FilterField filter = new FilterField(1, 1);
        filter.setMaximumSize(filter.getPreferredSize());
        filter.setSelectionListener(new TableSelectionListener(filter, tree, table));
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(filter);
        // Read-only windows get neither undo nor redo, so setActions is never called on the
        // history for them.
        if (!readOnly) {
            bar.add(Box.createHorizontalGlue());
            UndoAction undo = new UndoAction(this);
            RedoAction redo = new RedoAction(this);
            history.setActions(undo, redo);
            bar.add(undo);
            bar.add(redo);
        }
        bar.add(Box.createHorizontalGlue());
        if (!readOnly) {
            bar.add((document).getRefresher());
            bar.add(Box.createHorizontalStrut(10));
        }
        // Save and the labelled button are added even in read-only mode.
        bar.add(new SaveAction(this));
        bar.add(ButtonFactory.create(labels[2]));
        if (!readOnly) {
            bar.add(new CloseAction(this));
        }
        this.frame.add(bar, labels[0]);
    }

    /**
     * Reports 0 only after the document's resources are released, then closes the window.
     */
    private void closeDocument() {
        document.releaseResources();
        if (listener != null) {
            listener.accept(0);
        }
        WindowStack.closeTop(document);
    }

    /**
     * Reports 1 before restoring each node's map source from the snapshot taken in the
     * constructor, then closes the window.
     */
    private void saveEdits() {
        if (listener != null) {
            listener.accept(1);
        }
        for (MindMapNode node : nodeMap.keySet()) {
            node.setMapSource(nodeMap.get(node));
        }
        WindowStack.closeTop(document);
    }

    /**
     * A read-only window never counts as savable, even if the model reports changes.
     */
    private boolean canSave() {
        return !readOnly && model.isDirty();
    }

    /**
     * Static accessors that take the instance let other classes in the package reach private
     * fields and methods.
     */
    static DocumentViewer getDocument(SettingsWindow instance) {
        return instance.document;
    }

    static ExtTree getTree(SettingsWindow instance) {
        return instance.tree;
    }

    static UndoHistory getHistory(SettingsWindow instance) {
        return instance.history;
    }

    static RowTableModel getModel(SettingsWindow instance) {
        return instance.model;
    }

    static void requestClose(SettingsWindow instance) {
        instance.closeDocument();
    }

    static boolean isReadOnly(SettingsWindow instance) {
        return instance.readOnly;
    }

    static boolean checkCanSave(SettingsWindow instance) {
        return instance.canSave();
    }

    static JFrame getFrame(SettingsWindow instance) {
        return instance.frame;
    }

    static String getTitle(SettingsWindow instance) {
        return instance.title;
    }

    static void saveChanges(SettingsWindow instance) {
        instance.saveEdits();
    }

    static JTable getTable(SettingsWindow instance) {
        return instance.table;
    }

    /** The callback told how the window ended: 0 kept, 1 dropped. */
    static IndexCallback getCloser(SettingsWindow instance) {
        return instance.listener;
    }

    @Override
    public void undoByAction(ActionEvent e) {
        // Undo and redo go through the history that the model shares.
        getHistory(this).undo();
    }

    @Override
    public void redoByAction(ActionEvent e) {
        getHistory(this).redo();
    }

    /** Keeps the settings edited and closes the window. */
    @Override
    public void saveByAction(ActionEvent e) {
        // Goes through closeDocument, so the listener receives 0 and the document's resources are
        // released.
        requestClose(this);
    }

    @Override
    public void closeByAction(ActionEvent e) {
        // Hands the frame to CloseAction, which decides how the window is closed.
        CloseAction.close(getFrame(this));
    }
}
