/*
 * Builds a frame holding a horizontal split pane. The left side is a JTree of registry groups,
 * their MindMapNode items and, under each item, the values stored for it. The right side is a
 * multi-selection JList of names taken from the session's monitor. The constructor snapshots the
 * TagStore and records its version before building anything. redo restores that snapshot, while
 * undo only marks the session dirty; each then notifies the callback and closes the top window.
 * Toolbar actions reach the private state through the static access helpers and the Owner
 * callbacks at the end of the class.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TreeListWindow implements OpenAction.Owner, SaveAction.Owner, CollapseAction.Owner, PrintAction.Owner, HelpAction.Owner {
    private final boolean readOnly;
    private final IndexCallback listener;
    private final String title;
    private final JFrame frame;
    private final DocumentViewer session;
    private final ActionHandler actions;

    private DefaultMutableTreeNode rootNode;
    private BaseTree tree;
    private DetailPanel treePanel;

    private ListModel<String> listModel;
    private JList<String> list;
    private TextInputDialogB listPanel;

    private final long stamp;
    private final TagStore store;
    private FileChooser fileHandle;

    public TreeListWindow(DocumentViewer session, IndexCallback callback, String title, GraphicsConfiguration gc) {
        this.session = session;
        this.listener = callback;
        // The snapshot is taken first so that redo can roll the store back to its state when the
        // window opened; stamp keeps the version from that same moment.
        this.store = this.session.getWorker();
        this.store.saveSnapshot();
        this.stamp = this.store.getVersion();
        // Read-only when the session is not allowed. This flag decides whether the keyboard
        // actions are registered on the tree and the list.
        this.readOnly = !DocumentViewer.isAllowed(session);
        this.title = title;
        frame = Strings.frame(title, gc);
        // Closing goes through PanelCloseListener instead of the frame disposing itself.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new PanelCloseListener(this, null));
        var content = frame.getContentPane();
        var menu = new JMenuBar();
        frame.setJMenuBar(menu);
        var m = new JMenu(Strings.text(strings[10], TextStyle2.Sentence));
        menu.add(m);
        m.add(new UndoItem(this));
        m.add(new RedoItem(this));
        // actions must exist before the panels are built, because both panels register it as their
        // keyboard handler.
        actions = new ActionHandler(this);
        // These locals are the raw boxes placed in the split pane; the fields of the same names
        // hold the panel wrappers.
        var treePanel = createTreePanel();
        var listPanel = createListPanel();
        var split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, listPanel);
        content.add(split, strings[8]);
        var bar = new JToolBar();
        bar.setFloatable(false);
        var openBtn = new JButton(new OpenAction(this));
        bar.add(openBtn);
        // The save button is added only in paid mode.
        if (AppEdition.isPaidMode()) {
            bar.add(Box.createHorizontalStrut(5));
            bar.add(new JButton(new SaveAction(this)));
        }
        bar.add(Box.createHorizontalGlue());
        bar.add(new RefreshAction(this));
        bar.add(Box.createHorizontalStrut(5));
        bar.add(new ExpandAction(this));
        bar.add(Box.createHorizontalStrut(10));
        bar.add(new CollapseAction(this, null));
        bar.add(Box.createHorizontalStrut(5));
        var searchBtn = new SearchAction(this, null);
        bar.add(searchBtn);
        bar.add(Box.createHorizontalGlue());
        bar.add(session.getRefresher());
        bar.add(Box.createHorizontalStrut(10));
        bar.add(new PrintAction(this));
        var help = ButtonFactory.create(strings[2]);
        bar.add(help);
        var helpBtn = new HelpAction(this);
        bar.add(helpBtn);
        content.add(bar, strings[0]);
        // Layout is applied after all components are added. The frame is then shown through the
        // session's window stack.
        WindowLayout.apply(frame);
        WindowStack.show(session, frame);
    }

    private Box createTreePanel() {
        // rootNode and tree are assigned here and are read later by the refresh, reset and select
        // methods.
        rootNode = createTree();
        tree = new BaseTree(rootNode);
        tree.setCellRenderer(new TypeAwareTreeCellRenderer(session));
        tree.addMouseListener(new TreeNodePrefixHandler(this, null));
        if (!readOnly) {
            var key = KeyStroke.getKeyStroke(strings[5]);
            tree.registerKeyboardAction(actions, strings[11], key, JComponent.WHEN_FOCUSED);
        }
        var filter = new FilterField(1, 1);
        filter.setMaximumSize(filter.getPreferredSize());
        filter.setListener(new TableSelectionListener(filter, tree));
        filter.setMode(2);
        var box = Box.createVerticalBox();
        var bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(filter);
        bar.add(Box.createHorizontalGlue());
        bar.add(new FilterAction(this));
        box.add(bar);
        var scroll = new JScrollPane(tree);
        box.add(scroll);
        var title = Strings.get(strings[9]) + strings[1];
        // The field keeps the DetailPanel wrapper, while the method returns the box itself for the
        // split pane.
        treePanel = new DetailPanel(box, tree, title, frame);
        return box;
    }

    /**
     * Builds three levels: the root holds the registry, it has one child per group, and each
     * group's nodes sit below that through createCategoryNode.
     */
    private DefaultMutableTreeNode createTree() {
        var registry = session.getRegistry();
        var root = new DefaultMutableTreeNode(registry);
        for (var group : registry.getGroups()) {
            root.add(createCategoryNode(group));
        }
        return root;
    }

    private DefaultMutableTreeNode createCategoryNode(NamedElement node) {
        var groupNode = new DefaultMutableTreeNode(node);
        for (var category : node.getNodes()) {
            groupNode.add(createItemNode(category));
        }
        return groupNode;
    }

    /**
     * Each item's stored values become StringNode leaves, added before its child items, which
     * recurse. The raw iterators cast each value to String and each child to MindMapNode, so any
     * other type throws ClassCastException.
     */
    private DefaultMutableTreeNode createItemNode(MindMapNode category) {
        var node = new DefaultMutableTreeNode(category);
        var values = store.get(category);
        Iterator children = values.iterator();
        while (children.hasNext()) {
            node.add(new DefaultMutableTreeNode(new StringNode((String) children.next())));
        }
        children = category.getChildren().iterator();
        while (children.hasNext()) {
            node.add(createItemNode((MindMapNode) children.next()));
        }
        return node;
    }

    private Box createListPanel() {
        listModel = createListModel();
        list = new JList<>(listModel);
        // Several separate ranges can be selected, and getSelectedNames returns all of them.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        if (!readOnly) {
            var key = KeyStroke.getKeyStroke(strings[7]);
            list.registerKeyboardAction(actions, strings[4], key, JComponent.WHEN_FOCUSED);
        }
        var box = Box.createVerticalBox();
        var bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(Box.createHorizontalGlue());
        bar.add(new ListAction(this));
        box.add(bar);
        var scroll = new JScrollPane(list);
        box.add(scroll);
        // As with the tree, the field holds the wrapper and the box is returned.
        listPanel = new TextInputDialogB(box, list, Strings.get(strings[3]), frame);
        return box;
    }

    /**
     * Rebuilt from the monitor's names in their iteration order. It is called again after a file
     * is loaded.
     */
    private ListModel<String> createListModel() {
        var monitor = session.getMonitor();
        var model = new DefaultListModel<String>();
        for (var name : monitor.names()) {
            model.addElement(name);
        }
        return model;
    }

    /**
     * Finds the first tree node whose user object is the same instance as item, comparing by
     * identity rather than equals. It replaces all children of that node with one StringNode leaf
     * per collection name, so child item nodes are removed as well and not re-added.
     * nodeStructureChanged then makes the JTree redraw that subtree. If item is not in the tree,
     * nothing changes.
     */
    private void refreshItemChildren(MindMapNode item) {
        DefaultMutableTreeNode itemNode = null;
        var nodes = rootNode.preorderEnumeration();
        while (nodes.hasMoreElements()) {
            var element = (DefaultMutableTreeNode) nodes.nextElement();
            if (element.getUserObject() == item) {
                itemNode = element;
                break;
            }
        }
        if (itemNode == null) {
            return;
        }
        itemNode.removeAllChildren();
        for (var collection : item.getCollectionNames()) {
            itemNode.add(new DefaultMutableTreeNode(new StringNode(collection)));
        }
        var model = (DefaultTreeModel) tree.getModel();
        model.nodeStructureChanged(itemNode);
    }

    /**
     * Builds a fresh tree from the registry and the store and installs a new model. JTree.setModel
     * drops the current selection and the expansion state.
     */
    private void resetTreeModel() {
        rootNode = createTree();
        var model = new DefaultTreeModel(rootNode);
        tree.setModel(model);
    }

    private void resetListModel() {
        listModel = createListModel();
        list.setModel(listModel);
    }

    /**
     * Adds the path of the first node holding selected, matched by identity, to the selection
     * without replacing it. Group nodes and StringNode leaves are skipped. Any exception while
     * visiting a node is swallowed, and the walk moves on.
     */
    private void selectInTree(MindMapNode selected) {
        var nodes = rootNode.preorderEnumeration();
        while (nodes.hasMoreElements()) {
            try {
                var node = (DefaultMutableTreeNode) nodes.nextElement();
                var value = node.getUserObject();
                if (!(value instanceof MindMapNode)) {
                    continue;
                }
                var item = (MindMapNode) value;
                if (item != selected) {
                    continue;
                }
                var path = new TreePath(node.getPath()); // Get the path
                tree.addSelectionPath(path); // Select the node
                return;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Adds every index whose element equals name to the list selection, so each duplicate of the
     * name is selected. Earlier selections stay.
     */
    private void selectInList(String name) {
        for (var i = 0; i < listModel.getSize(); i++) {
            if (listModel.getElementAt(i).equals(name)) {
                list.addSelectionInterval(i, i);
            }
        }
    }

    /**
     * Leaves the store untouched: it marks the session dirty, passes 0 to the callback and closes
     * the top window.
     */
    private void undo() {
        session.markDirty();
        if (listener != null) {
            listener.accept(0);
        }
        WindowStack.closeTop(session);
    }

    /**
     * Rolls the store back to the snapshot taken in the constructor, passes 1 to the callback and
     * closes the top window.
     */
    private void redo() {
        store.restoreSnapshot();
        if (listener != null) {
            listener.accept(1);
        }
        WindowStack.closeTop(session);
    }

    /**
     * For each selected path, a group node contributes all its nodes with their descendants, and
     * an item node contributes itself with its descendants. StringNode leaves add nothing. There
     * is no duplicate check, so selecting a group and one of its items lists that item twice.
     */
    private ArrayList<MindMapNode> getSelectedItems() {
        var list = new ArrayList<MindMapNode>();
        var selected = tree.getSelectionPaths();
        // getSelectionPaths returns null when nothing is selected, which yields an empty list
        // here.
        if (selected == null) {
            return list;
        }
        for (var path : selected) {
            var node = (DefaultMutableTreeNode) path.getLastPathComponent();
            var value = node.getUserObject();
            if (value instanceof NamedElement) {
                for (var item : ((NamedElement) value).getNodes()) {
                    collectItems(list, item);
                }
            }
            if (value instanceof MindMapNode) {
                var item = (MindMapNode) value;
                collectItems(list, item);
            }
        }
        return list;
    }

    /**
     * Collects in pre-order, putting each item before its children; the recursion goes as deep as
     * the subtree.
     */
    private static void collectItems(ArrayList<MindMapNode> result, MindMapNode item) {
        result.add(item);
        var items = item.getChildren().iterator();
        while (items.hasNext()) {
            var child = items.next();
            collectItems(result, child);
        }
    }

    private ArrayList<String> getSelectedNames() {
        var result = new ArrayList<String>();
        // getSelectedIndices is ascending, so the names come back in list order.
        var selected = list.getSelectedIndices();
        for (var index : selected) {
            var name = list.getModel().getElementAt(index);
            result.add(name);
        }
        return result;
    }

    /**
     * The tag handled by PanelTag is registered before loading. Afterwards only the list model is
     * rebuilt, and the tree stays as it was.
     */
    private void loadFile(File file) throws ParseException2, IOException {
        Map map = new HashMap<>();
        map.put(strings[6], new PanelTag(this));
        ModelLoader.load(file, map);
        resetListModel();
    }

    /**
     * The static helpers below let other classes in the package read this window's private state
     * and call its private methods.
     */
    static DocumentViewer accessSession(TreeListWindow window) {
        return window.session;
    }

    static ArrayList<MindMapNode> accessSelectedItems(TreeListWindow window) {
        return window.getSelectedItems();
    }

    static ArrayList<String> accessSelectedNames(TreeListWindow window) {
        return window.getSelectedNames();
    }

    static void accessRefreshItemChildren(TreeListWindow window, MindMapNode item) {
        window.refreshItemChildren(item);
    }

    static BaseTree accessTree(TreeListWindow window) {
        return window.tree;
    }

    static boolean accessReadOnly(TreeListWindow window) {
        return window.readOnly;
    }

    static JFrame accessFrame(TreeListWindow window) {
        return window.frame;
    }

    static String accessTitle(TreeListWindow window) {
        return window.title;
    }

    static void accessResetListModel(TreeListWindow window) {
        window.resetListModel();
    }

    static FileChooser accessFileHandle(TreeListWindow window) {
        return window.fileHandle;
    }

    /**
     * Returns its argument so that a caller can store the chooser and use it in one expression.
     */
    static FileChooser setFileHandle(TreeListWindow window, FileChooser fileHandle) {
        window.fileHandle = fileHandle;
        return fileHandle;
    }

    static void accessLoadFile(TreeListWindow window, File file) throws ParseException2, IOException {
        window.loadFile(file);
    }

    static void accessSelectInTree(TreeListWindow window, MindMapNode item) {
        window.selectInTree(item);
    }

    static JList<String> accessList(TreeListWindow window) {
        return window.list;
    }

    static ListModel<String> accessListModel(TreeListWindow window) {
        return window.listModel;
    }

    static TagStore accessStore(TreeListWindow window) {
        return window.store;
    }

    static void accessResetTreeModel(TreeListWindow window) {
        window.resetTreeModel();
    }

    static void accessUndo(TreeListWindow window) {
        window.undo();
    }

    static long accessStamp(TreeListWindow window) {
        return window.stamp;
    }

    static void accessRedo(TreeListWindow window) {
        window.redo();
    }

    static DefaultMutableTreeNode accessRootNode(TreeListWindow window) {
        return window.rootNode;
    }

    static void accessSelectInList(TreeListWindow window, String name) {
        window.selectInList(name);
    }

    /**
     * Filled at class load, before any constructor runs, even though it is declared below the code
     * that reads it.
     */
    private static final String[] strings;

    // Decodes the packed string table in two passes with different seeds.
    static {
        // There are twelve slots across both passes, and each index is fixed by the order in which
        // its chunk appears.
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        int offset = -1;
        int seed = 84;
        boolean secondPass = false;
        // Each chunk is XORed per character with seed ^ a mask picked by index % 7. A pass starts
        // with a chunk of fixed length, and each later chunk reads its length from the character
        // that follows the previous one, which offset++ skips. When the first pass runs out,
        // offset, length and seed are reset, and the second pass appends to the same array.
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask = index % 7 == 0 ? 102 : (index % 7 == 1 ? 22 : (index % 7 == 2 ? 97 : (index % 7 == 3 ? 70 : (index % 7 == 4 ? 32 : (index % 7 == 5 ? 92 : 3)))));
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPass) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 6;
            offset = -1;
            seed = 112;
            secondPass = true;
        }
        strings = decoded;
    }

    /** Reads a file the user picks into the list, in the folder last used. */
    @Override
    public void openByAction(ActionEvent e) {
        // The chooser is created once and kept, which is how the last folder is remembered.
        // Cancelling the dialog returns with nothing loaded.
        FileChooser chooser = accessFileHandle(this);
        if (chooser == null)
            chooser = setFileHandle(this, new FileChooser());
        if (chooser.showOpenDialog(accessFrame(this)) != javax.swing.JFileChooser.APPROVE_OPTION)
            return;
        try {
            accessLoadFile(this, chooser.getSelectedFile());
        }
        catch (ParseException2 | IOException ex) {
            // Parse and I/O errors are reported in a dialog titled with the window title.
            MessageDialogs.showError(accessTitle(this), ex);
        }
    }

    /** Writes the names of the list, one a line, to a file. */
    @Override
    public void saveByAction(ActionEvent e) {
        // The list model is read when the writer runs, so after a load the loaded names are what
        // get written.
        SaveAction.writeTo(accessFrame(this), out -> {
            ListModel<String> names = accessListModel(this);
            for (int i = 0; i < names.getSize(); i++)
                out.println(names.getElementAt(i));
        });
    }

    @Override
    public void collapseByAction(BaseTree tree) {
        // A null tree means this window's own tree.
        CollapseAction.collapse(tree != null ? tree : accessTree(this));
    }

    @Override
    public void printByAction(ActionEvent e) {
        PrintAction.print(accessTree(this), accessTitle(this));
    }

    @Override
    public JFrame helpFrame() {
        // The window's frame serves as the parent for help.
        return accessFrame(this);
    }
}
