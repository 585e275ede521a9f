package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public final class ExplorerFrame implements UndoAction.Owner, HelpAction.Owner, ZoomAction.Owner {

    private final boolean readOnly;
    private final boolean trusted;
    private final boolean editable;
    private final IndexCallback listener;
    private final String title;
    private final JFrame frame;
    private final DocumentViewer context;
    private final TileCache session;
    private Map<MindMapNode, Collection<Slot>> childrenByItem;
    private BaseTree leftTree;
    private DefaultTreeModel treeModel;
    private final Set<MindMapNode> selectedLeafItems = new HashSet<>();
    private DetailPanel leftPanel;
    private BaseTree rightTree;
    private final Set<AssetNode> selectedAssets = new HashSet<>();
    private DetailPanel rightPanel;
    private final UndoHistory actionQueue = new UndoHistory();
    private final long initialCount;
    private final boolean compact;
    private final JSplitPane splitPane;
    private final Map<Object, DefaultMutableTreeNode> leftNodeIndex = new HashMap<>();
    private final Map<Object, DefaultMutableTreeNode> rightNodeIndex = new HashMap<>();
    private static final String[] labels;

    // Decodes the label table from two encoded blocks of length-prefixed chunks.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\f';
        int key = 103;
        boolean lastBlock = false;
        int position = -1;

        while (true) {
            ++position;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 117;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }

            if (lastBlock) {
                break;
            }

            data = "";
            dataLength = "".length();
            chunkLength = '\u0005';
            key = 11;
            position = -1;
            lastBlock = true;
        }

        labels = decoded;
    }

    public ExplorerFrame(DocumentViewer context, IndexCallback listener, String title, GraphicsConfiguration configuration) {
        this.listener = listener;
        this.context = context;
        this.compact = !DocumentViewer.isAllowed(context);
        this.session = context.getPrinter();
        this.readOnly = context.getStatus().isReadOnly();
        this.trusted = context.getStatus().isTrusted();
        this.editable = !this.readOnly;
        if (this.readOnly || this.trusted) {
            this.session.fallbackRange();
        }

        this.session.saveState();
        this.initialCount = this.session.getVersion();
        this.title = title;
        this.frame = Strings.createFrame(this.title, configuration);
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new CloseConfirmListener5(this, null));
        Container contentPane = this.frame.getContentPane();
        JMenuBar menuBar = new JMenuBar();
        this.frame.setJMenuBar(menuBar);
        String[] menuLabels = labels;
        JMenu menu = new JMenu(menuLabels[1]);
        menuBar.add(menu);
        menu.add(new CommitAction(this));
        menu.add(new RevertAction(this));
        Box leftBox = this.createLeftPanel(context);
        Box rightBox = this.createRightPanel(context);
        this.splitPane = new JSplitPane(1, leftBox, rightBox);
        contentPane.add(this.splitPane, menuLabels[9]);
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        if (!this.compact) {
            toolBar.add(Box.createHorizontalGlue());
            DeselectAllAction deselectAll = new DeselectAllAction(this);
            SelectAllAction selectAll = new SelectAllAction(this);
            this.actionQueue.setActions(deselectAll, selectAll);
            toolBar.add(deselectAll);
            toolBar.add(selectAll);
            toolBar.add(Box.createHorizontalStrut(10));
            toolBar.add(new UndoAction(this));
            toolBar.add(new ZoomAction(this));
        }

        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(context.getRefresher());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new ExportAction(this));
        String[] toolBarLabels = labels;
        toolBar.add(ButtonFactory.createButton(toolBarLabels[8], toolBarLabels[4]));
        toolBar.add(new HelpAction(this));
        contentPane.add(toolBar, toolBarLabels[2]);
        WindowLayout.apply(this.frame);
        this.splitPane.setDividerLocation(this.frame.getWidth() / 2);
        WindowStack.show(context, this.frame);
    }

    private Box createLeftPanel(DocumentViewer viewer) {
        DefaultMutableTreeNode root = TreeBuilder.build(viewer);
        this.leftTree = new BaseTree(viewer, root);
        this.leftTree.setCellRenderer(new TypeAwareTreeCellRenderer(viewer));
        this.leftTree.setRendererFor(MindMapNode.class, new MindMapNodeRenderer());
        this.leftTree.setNodeFilter(new TypeFilter(Slot.class, TreeLabel.class));
        this.leftTree.addMouseListener(new TreeMouseHandler(this, null));
        this.treeModel = (DefaultTreeModel) this.leftTree.getModel();
        this.indexLeftNodes();
        if (!this.compact && this.editable) {
            KeyBindings.bindZoom(this.leftTree, new ZoomAction(this));
        }

        FilterField filterField = new FilterField(1, 1);
        filterField.setMaximumSize(filterField.getPreferredSize());
        JCheckBox checkBox = new JCheckBox(labels[7]);
        TableSelectionListener selectionListener = new TableSelectionListener(filterField, this.leftTree, null, checkBox);
        filterField.addListener(selectionListener);
        checkBox.addItemListener(selectionListener);
        filterField.setMode(2);
        Box box = Box.createVerticalBox();
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(filterField);
        toolBar.add(checkBox);
        toolBar.add(Box.createHorizontalGlue());
        box.add(toolBar);
        box.add(new JScrollPane(this.leftTree));
        if (this.splitPane != null) {
            int dividerLocation = this.splitPane.getDividerLocation();
            this.splitPane.setLeftComponent(box);
            SwingUtilities.invokeLater(() -> {
                this.splitPane.setDividerLocation(dividerLocation);
            });
        }

        this.leftPanel = new DetailPanel(box, this.leftTree, Strings.localize(labels[5]), this.frame);
        return box;
    }

    private Box createRightPanel(DocumentViewer viewer) {
        DefaultMutableTreeNode root = this.buildRightRoot();
        this.rightTree = new BaseTree(viewer, root);
        this.rightTree.addMouseListener(new TreeMouseListener(this.rightTree));
        this.rightTree.setCellRenderer(new TypeAwareTreeCellRenderer(viewer));
        FilterField filterField = new FilterField(1, 1);
        filterField.setMaximumSize(filterField.getPreferredSize());
        filterField.addListener(new TableSelectionListener(filterField, this.rightTree));
        this.indexRightNodes();
        Box box = Box.createVerticalBox();
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(filterField);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new RefreshSelectionAction(this));
        box.add(toolBar);
        box.add(new JScrollPane(this.rightTree));
        this.rightPanel = new DetailPanel(box, this.rightTree, Strings.localize(labels[3]), this.frame);
        return box;
    }

    private void indexLeftNodes() {
        String state = AssetElement.checkState();

        try {
            Enumeration nodes = ((DefaultMutableTreeNode) this.treeModel.getRoot()).preorderEnumeration();

            while (nodes.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                Object userObject = node.getUserObject();
                if (state != null) {
                    break;
                }

                try {
                    if (userObject instanceof NamedElement) {
                        this.leftNodeIndex.put(userObject, node);
                        if (state == null) {
                            continue;
                        }
                    }

                    if (userObject instanceof MindMapNode) {
                        this.leftNodeIndex.put(userObject, node);
                        if (state == null) {
                            continue;
                        }
                    }

                    if (userObject instanceof AssetNode) {
                        this.leftNodeIndex.put(userObject, node);
                        if (state == null) {
                            continue;
                        }
                    }

                    if (userObject instanceof TreeLabel) {
                        TreeLabel label = (TreeLabel) userObject;

                        try {
                            if (label.getSlot() != null) {
                                this.leftNodeIndex.put(label.getSlot(), node);
                            }
                        } catch (Exception e) {
                            throw unwrap(e);
                        }

                        try {
                            if (label.getBuilding() != null) {
                                this.leftNodeIndex.put(label.getBuilding(), node);
                            }
                        } catch (Exception e) {
                            throw unwrap(e);
                        }
                    }
                } catch (Exception e) {
                    throw unwrap(e);
                }

                if (state != null) {
                    return;
                }
            }
        } catch (Exception e) {
            MessageDialogs.showError(labels[6], (Throwable) e);
        }

    }

    private void indexRightNodes() {
        String state = AssetElement.checkState();

        try {
            Enumeration nodes = ((DefaultMutableTreeNode) this.rightTree.getModel().getRoot()).preorderEnumeration();

            while (nodes.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                Object userObject = node.getUserObject();
                if (state != null) {
                    break;
                }

                try {
                    if (userObject instanceof AssetNode) {
                        this.rightNodeIndex.put(userObject, node);
                    }
                } catch (Exception e) {
                    throw unwrap(e);
                }

                if (state != null) {
                    return;
                }
            }
        } catch (Exception e) {
            MessageDialogs.showError(labels[0], (Throwable) e);
        }

    }

    private void selectLeftNode(Object item) {
        this.selectNode(this.leftTree, this.leftNodeIndex, item);
    }

    private void selectRightNode(Object item) {
        this.selectNode(this.rightTree, this.rightNodeIndex, item);
    }

    private void selectNode(BaseTree tree, Map<Object, DefaultMutableTreeNode> index, Object item) {
        DefaultMutableTreeNode node = index.get(item);
        if (node != null) {
            TreePath path = new TreePath(node.getPath());
            tree.addSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    private DefaultMutableTreeNode buildRightRoot() {
        String state = AssetElement.checkState();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(AssetRegistry.rootName);
        Iterator roots = AssetRegistry.getRoots().iterator();

        while (roots.hasNext()) {
            AssetNode asset = (AssetNode) roots.next();
            if (this.context.hasTagInTree(asset)) {
                root.add(this.buildRightNode(asset));
            }

            if (state != null) {
                break;
            }
        }

        return root;
    }

    private DefaultMutableTreeNode buildRightNode(AssetNode asset) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(asset);
        String state = AssetElement.checkState();
        Iterator children = asset.getChildren().iterator();

        while (children.hasNext()) {
            AssetNode child = (AssetNode) children.next();
            if (this.context.hasTagInTree(child)) {
                node.add(this.buildRightNode(child));
            }

            if (state != null) {
                return node;
            }
        }

        return node;
    }

    private void refreshItem(MindMapNode item) {
        if (!item.isDeleted() && !item.isFolded() && !item.hasChildren()) {
            this.session.apply(this.getChildrenByItem(), this.actionQueue, null);
        }
    }

    private Map<MindMapNode, Collection<Slot>> getChildrenByItem() {
        if (this.childrenByItem == null) {
            this.childrenByItem = this.session.computeAll((ResourceIndex) null);
        }

        return this.childrenByItem;
    }

    private void attachItem(MindMapNode item, AssetNode level) {
        String state = AssetElement.checkState();
        if (!level.isHidden()) {
            if (!item.isDeleted() && !item.isFolded() && !item.hasChildren()) {
                if (item.isEditable()) {
                    if (this.editable) {
                        if (!this.hasChildNode(item, level)) {
                            item.setAssetManual(level);
                            TableStateBinder binder = new AceBridge(this, this.session, item, level);
                            this.actionQueue.add2(binder);
                            binder.refreshPrimary();
                            Slot slot = this.findChildEntry(item, level);
                            if (slot == null) {
                                this.session.addSlot(new Slot(item, level));
                                if (state != null) {
                                    this.session.addSlot(slot);
                                }
                            } else {
                                this.session.addSlot(slot);
                            }

                            binder.refreshSecondary();
                            this.insertTreeNode(item, level);
                        }
                    }
                }
            }
        }
    }

    private boolean hasChildNode(MindMapNode item, AssetNode level) {
        DefaultMutableTreeNode parentNode = this.leftTree.findNode(item);
        int childCount = parentNode.getChildCount();
        String state = AssetElement.checkState();
        boolean isLabel;

        for (int index = 0; index < childCount; ++index) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) parentNode.getChildAt(index);
            Object userObject = child.getUserObject();
            isLabel = userObject instanceof TreeLabel;
            if (state != null) {
                return isLabel;
            }

            if (isLabel) {
                TreeLabel label = (TreeLabel) userObject;
                if (label.getSlot() != null && label.getSlot().getLevel() == level) {
                    return true;
                }
            }

            if (userObject instanceof Slot && ((Slot) userObject).getLevel() == level) {
                return true;
            }

            if (userObject instanceof AssetNode && (AssetNode) userObject == level) {
                return true;
            }
        }

        return false;
    }

    private Slot findChildEntry(MindMapNode item, AssetNode level) {
        String state = AssetElement.checkState();
        Collection slots = this.getChildrenByItem().get(item);
        Iterator iterator = slots.iterator();

        while (iterator.hasNext()) {
            Slot slot = (Slot) iterator.next();
            if (slot.getLevel() == level) {
                return slot;
            }

            if (state != null) {
                break;
            }
        }

        return null;
    }

    private void insertTreeNode(MindMapNode item, AssetNode level) {
        String state = AssetElement.checkState();
        if (!item.isDeleted() && !item.isFolded()) {
            if (this.editable) {
                Slot slot = this.session.findSlot(item, level);
                if (slot != null) {
                    DefaultMutableTreeNode parentNode = this.leftTree.findNode(item);
                    if (parentNode != null) {
                        int childCount = parentNode.getChildCount();
                        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(new TreeLabel(slot));
                        List levels = AssetRegistry.getFlatList();
                        int levelIndex = levels.indexOf(level);
                        int index = 0;
                        int insertIndex;

                        // Find the position that keeps the children ordered by level; -1 if the level is already present.
                        while (true) {
                            checks: {
                                if (index < childCount) {
                                    insertIndex = index;
                                    if (state != null) {
                                        break;
                                    }

                                    if (insertIndex < levelIndex) {
                                        DefaultMutableTreeNode child = (DefaultMutableTreeNode) parentNode.getChildAt(index);
                                        int childLevelIndex = levels.indexOf(this.toEntry(child.getUserObject()).getLevel());
                                        if (childLevelIndex == levelIndex) {
                                            index = -1;
                                            if (state == null) {
                                                break checks;
                                            }
                                        }

                                        if (childLevelIndex <= levelIndex || state != null) {
                                            ++index;
                                            if (state == null) {
                                                continue;
                                            }
                                        }
                                    }
                                }
                            }

                            insertIndex = index;
                            break;
                        }

                        if (insertIndex >= 0) {
                            this.treeModel.insertNodeInto(newNode, parentNode, index);
                        }
                    }

                }
            }
        }
    }

    private void detachItem(DefaultMutableTreeNode node, Slot slot) {
        if (slot != null) {
            MindMapNode item = slot.getNode();
            AssetNode level = slot.getLevel();
            if (!item.isDeleted()) {
                if (this.editable) {
                    this.removeTreeNode(node, slot);
                    TableStateBinder binder = new AceBridge(this, this.session, item, level);
                    this.actionQueue.add2(binder);
                    binder.refreshPrimary();
                    this.session.removeAt(item, level);
                    binder.refreshSecondary();
                    item.setAssetOff(level);
                }
            }
        }
    }

    private void removeTreeNode(DefaultMutableTreeNode node, Slot slot) {
        if (slot != null) {
            if (!slot.getNode().isDeleted()) {
                if (this.editable) {
                    this.treeModel.removeNodeFromParent(node);
                }
            }
        }
    }

    private void unlinkItem(MindMapNode item, AssetNode level) {
        if (!level.isHidden()) {
            if (!item.isDeleted()) {
                if (this.editable) {
                    Slot slot = this.session.findSlot(item, level);
                    if (slot != null) {
                        this.removeTreeNodeFor(item, level);
                        TableStateBinder binder = new AceBridge(this, this.session, item, level);
                        this.actionQueue.add2(binder);
                        binder.refreshPrimary();
                        this.session.removeAt(item, level);
                        binder.refreshSecondary();
                    }
                }
            }
        }
    }

    private void removeTreeNodeFor(MindMapNode item, AssetNode level) {
        if (!item.isDeleted()) {
            if (this.editable) {
                Slot slot = this.session.findSlot(item, level);
                DefaultMutableTreeNode node = this.findTreeNode(this.leftTree, slot);
                if (node != null) {
                    this.treeModel.removeNodeFromParent(node);
                }
            }
        }
    }

    private DefaultMutableTreeNode findTreeNode(BaseTree tree, Slot slot) {
        String state = AssetElement.checkState();

        try {
            Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();

            while (nodes.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                Slot nodeSlot = this.toOwnedEntry(node.getUserObject());
                if (state != null) {
                    return null;
                }

                try {
                    if (slot.equals(nodeSlot)) {
                        return node;
                    }
                } catch (Exception e) {
                    throw unwrap(e);
                }

                if (state != null) {
                    break;
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        return null;
    }

    private void commitChanges() {
        this.context.markDirty();
        this.context.releaseResources();
        this.leftPanel.resetState();
        this.rightPanel.resetState();
        if (this.listener != null) {
            this.listener.accept(0);
        }

        WindowStack.closeTop(this.context);
    }

    private void revertChanges() {
        this.leftPanel.resetState();
        this.rightPanel.resetState();
        this.session.reload();
        if (this.listener != null) {
            this.listener.accept(1);
        }

        WindowStack.closeTop(this.context);
    }

    private boolean hasNewChanges() {
        boolean changed;
        if (this.compact) {
            changed = false;
        } else {
            changed = this.session.getVersion() > this.initialCount;
        }

        return changed;
    }

    private Slot toEntry(Object userObject) {
        try {
            return ((TreeLabel) userObject).getSlot();
        } catch (Exception e) {
            return null;
        }
    }

    private Slot toOwnedEntry(Object userObject) {
        try {
            TreeLabel label = (TreeLabel) userObject;
            if (label.getSlot().getBuilding() == null) {
                return label.getSlot();
            }
        } catch (Exception e) {
        }

        return null;
    }

    private void gatherLeftSelection() {
        String state = AssetElement.checkState();
        this.selectedLeafItems.clear();
        TreePath[] paths = this.leftTree.getSelectionPaths();
        if (paths != null && paths.length != 0) {
            for (int index = 0; index < paths.length; ++index) {
                Object userObject = ((DefaultMutableTreeNode) paths[index].getLastPathComponent()).getUserObject();
                handled: {
                    if (userObject instanceof OutlineTree) {
                        this.gatherCategory((OutlineTree) userObject);
                        if (state == null) {
                            break handled;
                        }
                    }

                    if (userObject instanceof NamedElement) {
                        this.gatherGroup((NamedElement) userObject);
                        if (state == null) {
                            break handled;
                        }
                    }

                    if (userObject instanceof MindMapNode) {
                        this.gatherItem((MindMapNode) userObject);
                    }
                }

                if (state != null) {
                    break;
                }
            }
        }

    }

    private void gatherCategory(OutlineTree category) {
        String state = AssetElement.checkState();
        Iterator groups = category.getGroups().iterator();

        while (groups.hasNext()) {
            NamedElement group = (NamedElement) groups.next();
            this.gatherGroup(group);
            if (state != null) {
                break;
            }
        }

    }

    private void gatherGroup(NamedElement group) {
        String state = AssetElement.checkState();
        Iterator items = group.getNodes().iterator();

        while (items.hasNext()) {
            MindMapNode item = (MindMapNode) items.next();
            this.gatherItem(item);
            if (state != null) {
                break;
            }
        }

    }

    private void gatherItem(MindMapNode item) {
        String state = AssetElement.checkState();
        if (!item.isDeleted() && !item.isFolded()) {
            if (item.hasChildren()) {
                for (MindMapNode child : item.getChildren()) {
                    this.gatherItem(child);
                    if (state != null) {
                        return;
                    }
                }

                if (state == null) {
                    return;
                }
            }

            this.selectedLeafItems.add(item);
        }
    }

    private void gatherRightSelection() {
        String state = AssetElement.checkState();
        this.selectedAssets.clear();
        TreePath[] paths = this.rightTree.getSelectionPaths();
        if (paths != null && paths.length != 0) {
            for (int index = 0; index < paths.length; ++index) {
                Object userObject = ((DefaultMutableTreeNode) paths[index].getLastPathComponent()).getUserObject();
                if (userObject instanceof AssetNode) {
                    this.selectedAssets.add((AssetNode) userObject);
                }

                if (state != null) {
                    break;
                }
            }
        }

    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    static JFrame getFrame(ExplorerFrame explorer) {
        return explorer.frame;
    }

    static UndoHistory getActionQueue(ExplorerFrame explorer) {
        return explorer.actionQueue;
    }

    static BaseTree getLeftTree(ExplorerFrame explorer) {
        return explorer.leftTree;
    }

    static BaseTree getRightTree(ExplorerFrame explorer) {
        return explorer.rightTree;
    }

    static Set<AssetNode> getSelectedAssets(ExplorerFrame explorer) {
        return explorer.selectedAssets;
    }

    static String getTitle(ExplorerFrame explorer) {
        return explorer.title;
    }

    static boolean isReadOnly(ExplorerFrame explorer) {
        return explorer.readOnly;
    }

    static boolean hasNewChanges(ExplorerFrame explorer) {
        return explorer.hasNewChanges();
    }

    static void commitChangesOf(ExplorerFrame explorer) {
        explorer.commitChanges();
    }

    static void revertChangesOf(ExplorerFrame explorer) {
        explorer.revertChanges();
    }

    static void refreshRightSelection(ExplorerFrame explorer) {
        explorer.gatherRightSelection();
    }

    static void selectLeftNodeOf(ExplorerFrame explorer, Object item) {
        explorer.selectLeftNode(item);
    }

    static void insertTreeNodeOf(ExplorerFrame explorer, MindMapNode item, AssetNode level) {
        explorer.insertTreeNode(item, level);
    }

    static void removeTreeNodeForOf(ExplorerFrame explorer, MindMapNode item, AssetNode level) {
        explorer.removeTreeNodeFor(item, level);
    }

    /** Gives every item selected on the left (down to its leaves) the levels selected on the right. */
    static void attachSelected(ExplorerFrame explorer) {
        explorer.gatherLeftSelection();
        explorer.gatherRightSelection();
        for (MindMapNode item : explorer.selectedLeafItems) {
            for (AssetNode level : explorer.selectedAssets) {
                explorer.attachItem(item, level);
            }
        }
    }

    /** Takes the level of the slot shown by the tree node off its item. */
    static void detachOf(ExplorerFrame explorer, DefaultMutableTreeNode node) {
        explorer.detachItem(node, explorer.toOwnedEntry(node.getUserObject()));
    }

    /** Writes the slots shown on the left to a CSV file the user picks: item, level and cost, one slot a line. */
    static void exportSlots(ExplorerFrame explorer) {
        File file = explorer.context.getLoader().pickSaveFile(explorer.title, "CSV", "csv",
                explorer.frame.getGraphicsConfiguration());
        if (file == null) {
            return;
        }
        char separator = explorer.context.getStatus().getOptions();
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            Enumeration nodes = ((DefaultMutableTreeNode) explorer.treeModel.getRoot()).preorderEnumeration();
            while (nodes.hasMoreElements()) {
                Slot slot = explorer.toEntry(((DefaultMutableTreeNode) nodes.nextElement()).getUserObject());
                if (slot != null) {
                    out.println(ExportAction4.quote(slot.getNode().getLabel(), separator) + separator
                            + ExportAction4.quote(String.valueOf(slot.getLevel()), separator) + separator
                            + ExportAction4.quote(String.valueOf(slot.getCost()), separator));
                }
            }
        } catch (IOException ex) {
            MessageDialogs.showError(explorer.title, ex);
        }
    }

    @Override
    public void zoomByAction(int step) {
        ZoomAction.scale(leftTree, step);
        ZoomAction.scale(rightTree, step);
    }

    @Override
    public void undoByAction(ActionEvent e) {
        actionQueue.undo();
    }

    @Override
    public JFrame helpFrame() {
        return frame;
    }
}
