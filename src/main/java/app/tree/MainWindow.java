/*
 * Builds and runs a window that shows the viewer's bindings as a tree-shaped table. The
 * constructor starts the data source and builds a tree of outline, group, mind-map node and
 * binding nodes. It wraps that tree in a BindingTableModel shown by a JTable and adds a menu, a
 * filter toolbar and action buttons. Actions and listeners reach the window's state through the
 * static accessors at the end. rebuildTree swaps in a fresh tree and keeps expanded nodes open,
 * while undo and redo report 0 or 1 to the optional callback and close the top window.
 */
package app.tree;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class MainWindow
{
    /**
     * Fixed at construction from DocumentViewer.isAllowed. When true, the table gets no
     * OptionField editor.
     */
    private final boolean readOnly;
    private final IndexCallback callback;
    private final DocumentViewer app;
    /**
     * Not final because rebuildTree swaps in a new tree, and column 1's renderer and the table
     * model must then be pointed at the replacement.
     */
    private ExtTree tree;
    private final String title;
    private final Inheritance dataSource;
    /**
     * Not final because createTree creates the field and check box when it runs before the
     * constructor has made them, and it replaces the listener on every call.
     */
    private FilterField searchField;
    private JCheckBox filterBox;
    private TableSelectionListener filterListener;
    private final JFrame frame;
    private final JTable table;
    private final BindingTableModel tableModel;
    private final TableColumnModel columnModel;
    /**
     * The table model's item set, read by collectSelectedNodes and handed out through getItems.
     */
    private final Set<Object> items;
    /**
     * Read only after dataSource.start() has run.
     */
    private final long startTime;
    private final DescriptionBuilder2 changeTracker = new DescriptionBuilder2();
    private static final String[] labels;

    // Decodes the label table in two parts, each chunk prefixed by its length.
    static {
        // Six slots: the constructor reads indices 0, 1, 2, 3 and 5, and createTree reads index 4.
        final String[] result = new String[6];
        int resultIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 5;
        int position = -1;
        int key = 92;
        boolean secondPart = false;
        while (true) {
            // Pre-incrementing position skips the length character ahead of each chunk. On the
            // first pass position goes from -1 to 0, so the chunk spans indices 0 to 4 of the
            // first part.
            final String chunk = encoded.substring(++position, position + chunkLength);
            final char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                final int mask;
                switch (i % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                // Each character is XORed with the part's key combined with a mask that cycles
                // through seven values by index within the chunk.
                chars[i] = (char)(chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            result[resultIndex++] = new String(chars).intern();
            // After the chunk, position lands on the character holding the next chunk's length.
            // Once it passes the end, the loop switches to the second part with key 29 and a first
            // length of 2, and after that part it stops.
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
            }
            else if (!secondPart) {
                secondPart = true;
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = 2;
                position = -1;
                key = 29;
            }
            else {
                break;
            }
        }
        labels = result;
    }
    
    public MainWindow(final DocumentViewer app, final IndexCallback callback, final String title, final GraphicsConfiguration graphicsConfiguration) {
        this.app = app;
        final int[] flags = SourceEntry.controlFlags();
        this.callback = callback;
        this.dataSource = app.getBrowser();
        // start() runs before getStartTime and before createTree asks the data source for
        // bindings. redo later calls finish() on the same source.
        this.dataSource.start();
        this.startTime = this.dataSource.getStartTime();
        this.readOnly = !DocumentViewer.isAllowed(app);
        this.title = title;
        this.frame = Strings.createFrame(this.title, graphicsConfiguration);
        // The frame does not close itself; ViewCloseListener handles the close request instead.
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new ViewCloseListener(this, null));
        final Container contentPane = this.frame.getContentPane();
        final JMenuBar menuBar = new JMenuBar();
        this.frame.setJMenuBar(menuBar);
        final String[] labels = MainWindow.labels;
        final JMenu menu = new JMenu(Strings.toStyle(labels[2], TextStyle2.Sentence));
        menuBar.add(menu);
        menu.add(new SaveMenuAction(this));
        menu.add(new CloseMenuAction(this));
        (this.tree = this.createTree()).setNodeFilter(new TypeFilter(AttributeBinding.class));
        this.tableModel = new BindingTableModel(app, this.tree);
        this.items = this.tableModel.getItems();
        this.table = new JTable(this.tableModel);
        this.table.setRowHeight(Theme.getRowHeight());
        this.table.setGridColor(Color.LIGHT_GRAY);
        this.columnModel = this.table.getColumnModel();
        final JTableHeader tableHeader = new ItemTableHeader(this.columnModel, this.tableModel.columnHeaders);
        tableHeader.setReorderingAllowed(false);
        this.table.setTableHeader(tableHeader);
        this.table.addMouseListener(new RowSelectHandler(this, null));
        this.table.addMouseListener(new TableEditHandler(app, this.table, this.tableModel));
        tableHeader.addMouseListener(new ColumnSortHandler(this));
        // Selection is one contiguous block of cells that may span rows and columns.
        this.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        this.table.setColumnSelectionAllowed(true);
        this.table.setRowSelectionAllowed(true);
        // labels[3] here and labels[0] further down are the content pane's layout constraints for
        // the table and the toolbar.
        contentPane.add(new JScrollPane(this.table), labels[3]);
        this.searchField = new FilterField(1, 1);
        this.searchField.setMaximumSize(this.searchField.getPreferredSize());
        this.filterBox = new JCheckBox(labels[5]);
        this.filterListener = new TableSelectionListener(this.searchField, this.tree, this.table, this.filterBox);
        this.searchField.addFilterListener(this.filterListener);
        this.filterBox.addItemListener(this.filterListener);
        final JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(this.searchField);
        toolBar.add(this.filterBox);
        // The preview button appears only in paid mode.
        if (AppEdition.isPaidMode()) {
            toolBar.add(Box.createHorizontalStrut(5));
            toolBar.add(new JButton(new ShowPreviewAction(this)));
        }
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new ExpandAllButton(this, null));
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(new CollapseAllButton(this, null));
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new SelectAllButton(this));
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(new ClearSelectionButton(this));
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new RefreshTreeButton(this));
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(app.getRefresher());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new ApplyButton(this));
        toolBar.add(ButtonFactory.create(labels[1]));
        toolBar.add(new CancelButton(this));
        contentPane.add(toolBar, labels[0]);
        // Only writable windows install OptionField as the editor for String cells.
        if (!this.readOnly) {
            this.table.setDefaultEditor(String.class, new OptionField(app));
        }
        // One renderer instance is shared by column 2 and every column past 3.
        final CellRenderer cellRenderer = new CellRenderer(0);
        for (int columnCount = this.columnModel.getColumnCount(), j = 0; j < columnCount; ++j) {
            final TableColumn column = this.columnModel.getColumn(j);
            if (flags == null) {
                return;
            }
            // Column index decides the setup: 0 is fixed at 20 px, 2 is fixed at 40 px, 1 prefers
            // 400 px and is drawn by the tree, 3 prefers 300 px, and any other column prefers 50
            // px.
            switch (j) {
                case 0: {
                    column.setMinWidth(20);
                    column.setPreferredWidth(20);
                    column.setMaxWidth(20);
                    break;
                }
                case 2: {
                    column.setMinWidth(40);
                    column.setPreferredWidth(40);
                    column.setMaxWidth(40);
                    column.setCellRenderer(cellRenderer);
                    break;
                }
                case 3: {
                    column.setPreferredWidth(300);
                    break;
                }
                case 1: {
                    column.setPreferredWidth(400);
                    // Because the ExtTree renders column 1, rebuildTree must re-point this column
                    // after replacing the tree.
                    column.setCellRenderer(this.tree);
                    break;
                }
                default: {
                    column.setPreferredWidth(50);
                    column.setCellRenderer(cellRenderer);
                    break;
                }
            }
        }
        // Layout is applied before WindowStack shows the frame.
        WindowLayout.apply(this.frame);
        WindowStack.show(app, this.frame);
    }
    
    /**
     * Builds a new ExtTree from the registry and wires a new TableSelectionListener to it and to
     * the current table. On the first call, made from the constructor, searchField is null, so a
     * field and a check box labelled labels[4] are created. Later calls reuse the existing field
     * and box, and the new listener is added to both.
     */
    public ExtTree createTree() {
        final DefaultMutableTreeNode rootNode = this.buildOutlineNode(this.app.getRegistry());
        final int[] flags = SourceEntry.controlFlags();
        final ExtTree tree;
        (tree = new ExtTree(this.app, rootNode)).setRowHeight(Theme.getRowHeight());
        tree.setCellRenderer(new TypeAwareTreeCellRenderer(this.app));
        if (this.searchField == null) {
            this.searchField = new FilterField(1, 1);
            this.searchField.setMaximumSize(this.searchField.getPreferredSize());
            this.filterBox = new JCheckBox(MainWindow.labels[4]);
            if (flags == null) {
                this.filterBox.removeChangeListener(this.filterListener);
            }
        }
        else {
            this.filterBox.removeChangeListener(this.filterListener);
        }
        this.filterListener = new TableSelectionListener(this.searchField, tree, this.table, this.filterBox);
        this.searchField.addFilterListener(this.filterListener);
        this.filterBox.addItemListener(this.filterListener);
        return tree;
    }
    
    /**
     * The root node holds the outline itself, and each of its groups becomes a child, in getGroups
     * order.
     */
    private DefaultMutableTreeNode buildOutlineNode(final OutlineTree outlineTree) {
        final int[] flags = SourceEntry.controlFlags();
        final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(outlineTree);
        for (final NamedElement namedElement : outlineTree.getGroups()) {
            if (flags == null) {
                return defaultMutableTreeNode;
            }
            defaultMutableTreeNode.add(this.buildGroupNode(namedElement));
        }
        return defaultMutableTreeNode;
    }
    
    /**
     * Only enabled and visible nodes are added. Since children are reached only through
     * buildMindMapNode, a hidden node drops its whole subtree.
     */
    private MutableTreeNode buildGroupNode(final NamedElement namedElement) {
        final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(namedElement);
        final int[] flags = SourceEntry.controlFlags();
        final Iterator<MindMapNode> iterator = namedElement.getNodes().iterator();
        while (iterator.hasNext()) {
            final MindMapNode mindMapNode = iterator.next();
            if (mindMapNode.isEnabled() && mindMapNode.isVisible()) {
                defaultMutableTreeNode.add(this.buildMindMapNode(mindMapNode));
            }
            if (flags == null) {
                break;
            }
        }
        return defaultMutableTreeNode;
    }
    
    /**
     * A node's bindings come first as leaves, then its enabled and visible children, built
     * recursively. Example: node A with bindings b1 and b2 and a visible child C gets children b1,
     * b2, C, in that order.
     */
    private MutableTreeNode buildMindMapNode(final MindMapNode mindMapNode) {
        final int[] flags = SourceEntry.controlFlags();
        final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(mindMapNode);
        for (final AttributeBinding attributeBinding : this.dataSource.getBindings(mindMapNode)) {
            defaultMutableTreeNode.add(new DefaultMutableTreeNode(attributeBinding));
            if (flags == null) {
                break;
            }
        }
        for (final MindMapNode mindMapNode2 : mindMapNode.getChildren()) {
            if (mindMapNode2.isEnabled() && mindMapNode2.isVisible()) {
                defaultMutableTreeNode.add(this.buildMindMapNode(mindMapNode2));
            }
            if (flags == null) {
                break;
            }
        }
        return defaultMutableTreeNode;
    }
    
    /**
     * Saves the user objects of expanded nodes, builds a new tree and expands the nodes that hold
     * equal user objects. Matching is by user object because the new tree's nodes are new
     * instances. The table model and column 1 are then switched to the new tree, since both still
     * pointed at the old one.
     */
    private void rebuildTree() {
        final int[] flags = SourceEntry.controlFlags();
        final Set<Object> set = new HashSet<Object>();
        final Enumeration<TreePath> expandedDescendants = this.tree.getExpandedDescendants(new TreePath((TreeNode)this.tree.getModel().getRoot()));
        while (expandedDescendants.hasMoreElements()) {
            set.add(((DefaultMutableTreeNode)expandedDescendants.nextElement().getLastPathComponent()).getUserObject());
            if (flags == null) {
                this.columnModel.getColumn(1).setCellRenderer(this.tree);
                return;
            }
        }
        this.tree = this.createTree();
        this.restoreExpanded(this.tree, new TreePath((TreeNode)this.tree.getModel().getRoot()), set);
        this.tableModel.add(this.tree);
        this.columnModel.getColumn(1).setCellRenderer(this.tree);
    }
    
    /**
     * Children are visited before their parent is checked. A node is expanded when its user object
     * is in the saved set, and expandPath also opens its ancestors.
     */
    private void restoreExpanded(final JTree tree, final TreePath treePath, final Set<Object> set) {
        final int[] flags = SourceEntry.controlFlags();
        final DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
        if (defaultMutableTreeNode.getChildCount() >= 0) {
            final Enumeration<?> children = defaultMutableTreeNode.children();
            while (children.hasMoreElements()) {
                this.restoreExpanded(tree, treePath.pathByAddingChild((TreeNode)children.nextElement()), set);
                if (flags == null) {
                    return;
                }
            }
        }
        if (set.contains(defaultMutableTreeNode.getUserObject())) {
            tree.expandPath(treePath);
        }
    }
    
    /**
     * Marks the viewer dirty and releases its resources, then reports 0 to the callback if one was
     * given and closes the top window of the viewer's stack.
     */
    private void undo() {
        this.app.markDirty();
        this.app.releaseResources();
        if (this.callback != null) {
            this.callback.accept(0);
        }
        WindowStack.closeTop(this.app);
    }
    
    /**
     * Ends the data source session started in the constructor, reports 1 to the callback if
     * present, then closes the top window.
     */
    private void redo() {
        this.dataSource.finish();
        if (this.callback != null) {
            this.callback.accept(1);
        }
        WindowStack.closeTop(this.app);
    }
    
    /**
     * Turns each selected item into mind-map nodes: an outline adds the nodes of all its groups, a
     * group adds its nodes, and a node goes through collectFromNode. The set keeps one copy when
     * selections overlap, such as a group and one of its nodes.
     */
    private Set<MindMapNode> collectSelectedNodes() {
        final int[] flags = SourceEntry.controlFlags();
        final HashSet<MindMapNode> set = new HashSet<MindMapNode>();
        for (final Object next : this.items) {
            if (next instanceof OutlineTree) {
                this.collectFromOutline(set, (OutlineTree)next);
                if (flags != null) {
                    continue;
                }
            }
            if (next instanceof NamedElement) {
                this.collectFromGroup(set, (NamedElement)next);
                if (flags != null) {
                    continue;
                }
            }
            if (next instanceof MindMapNode) {
                this.collectFromNode(set, (MindMapNode)next);
            }
            if (flags == null) {
                break;
            }
        }
        return set;
    }
    
    private void collectFromOutline(final Set<MindMapNode> set, final OutlineTree outlineTree) {
        final int[] flags = SourceEntry.controlFlags();
        final Iterator<NamedElement> iterator = outlineTree.getGroups().iterator();
        while (iterator.hasNext()) {
            this.collectFromGroup(set, iterator.next());
            if (flags == null) {
                break;
            }
        }
    }
    
    private void collectFromGroup(final Set<MindMapNode> set, final NamedElement namedElement) {
        final int[] flags = SourceEntry.controlFlags();
        final Iterator<MindMapNode> iterator = namedElement.getNodes().iterator();
        while (iterator.hasNext()) {
            this.collectFromNode(set, iterator.next());
            if (flags == null) {
                break;
            }
        }
    }
    
    /**
     * Adds only unfolded leaves. A folded node is skipped with its whole subtree, and a node with
     * children adds its qualifying descendants instead of itself. Example: unfolded A with a leaf
     * child B and a folded child C yields only B.
     */
    private void collectFromNode(final Set<MindMapNode> set, final MindMapNode mindMapNode) {
        final int[] flags = SourceEntry.controlFlags();
        if (mindMapNode.isFolded()) {
            return;
        }
        if (mindMapNode.hasChildren()) {
            for (final MindMapNode child : mindMapNode.getChildren()) {
                this.collectFromNode(set, child);
                if (flags == null) {
                    return;
                }
            }
            if (flags != null) {
                return;
            }
        }
        set.add(mindMapNode);
    }

    // Accessors for the window's actions and listeners.
    static TableColumnModel getColumnModel(final MainWindow window) {
        return window.columnModel;
    }

    static Set<Object> getItems(final MainWindow window) {
        return window.items;
    }

    static BindingTableModel getTableModel(final MainWindow window) {
        return window.tableModel;
    }

    static DescriptionBuilder2 getChangeTracker(final MainWindow window) {
        return window.changeTracker;
    }

    static JTable getTable(final MainWindow window) {
        return window.table;
    }

    static ExtTree getTree(final MainWindow window) {
        return window.tree;
    }

    /** True when the project may not be changed (the field keeps the name its callers use). */
    static boolean isReadOnly(final MainWindow window) {
        return window.readOnly;
    }

    static DocumentViewer getApp(final MainWindow window) {
        return window.app;
    }

    static JFrame getFrame(final MainWindow window) {
        return window.frame;
    }

    static String getTitle(final MainWindow window) {
        return window.title;
    }

    static Inheritance getDataSource(final MainWindow window) {
        return window.dataSource;
    }

    /** Keeps the changes and closes the window. */
    static void invokeUndo(final MainWindow window) {
        window.undo();
    }

    /** Drops the changes and closes the window. */
    static void invokeRedo(final MainWindow window) {
        window.redo();
    }

    /**
     * Lets handlers outside the instance trigger rebuildTree.
     */
    static void rebuildTreeOf(final MainWindow window) {
        window.rebuildTree();
    }
}
