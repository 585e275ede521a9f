package app.tree;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Window with two trees: groups and items on the left,
 * labels on the right.
 * Labels can be added to and removed from items.
 */
public final class ToolWindow {
    /** Callback notified with the result when the window closes. */
    private final IndexCallback callback;

    /** Window title. */
    private final String title;

    /** Materialized window. */
    private final JFrame frame;

    /** Dialog status. If true, the window has already been closed. */
    private boolean done;

    /** Owner of the application. */
    private final DocumentViewer workspace;

    /** Current database. */
    private final OutlineTree rootItem;

    /** Current index of labeled items. */
    private final ItemRegistry2 tagIndex;

    /** Tree on the left side with groups and items. */
    private final BaseTree leftTree;

    /** Selected items. */
    private final Set<MindMapNode> selectedItems
            = new HashSet<>();

    /** Tree on the right side with labels. */
    private final BaseTree rightTree;

    /** Selected labels. */
    private final Set<LabeledItem> selectedTags
            = new HashSet<>();

    /** Panel for the left tree. */
    private final DetailPanel leftPane;

    /** Panel for the right tree. */
    private final DetailPanel rightPane;

    /** Current modification status. */
    private boolean modified;

    /** Observable to record the changes. */
    private final DescriptionBuilder2 changeLog
            = new DescriptionBuilder2();

    /** Saved dismiss delay for tooltips, restored on closing. */
    private final int dismissDelay;

    /** Read-only status. */
    private final boolean readOnly;

    /** Decoded text resources. */
    private static final String[] TEXTS;

    static {
        final String[] texts = new String[5];
        final int[] mask = {92, 64, 95, 124, 127, 14, 48};
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 6;
        int key = 109;
        int pos = -1;
        boolean lastPart = false;
        while (true) {
            final char[] chars = data.substring(++pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ key ^ mask[k % 7]);
                k++;
            } while (k < chars.length);
            texts[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                // the next chunk length is stored before the chunk
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // second encoded block
            data = "";
            length = data.length();
            chunkLength = 12;
            key = 59;
            pos = -1;
            lastPart = true;
        }
        TEXTS = texts;
    }

    /** Construct a new tool dialog referencing the main application.
     */
    public ToolWindow(final DocumentViewer owner,
                      final IndexCallback worker,
                      final String windowTitle,
                      final GraphicsConfiguration config) {
        workspace = owner;
        callback = worker;
        rootItem = owner.getRegistry();
        rootItem.save();
        modified = false;
        readOnly = ! DocumentViewer.isAllowed(owner);
        tagIndex = owner.getLogger();

        title = windowTitle;
        frame = Strings.create(title, config);
        // чтобы обрабатывать закрытие окна
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ToolWindowCloseListener(this, null));
        final Container pane = frame.getContentPane();

        // левое дерево - справочник групп и пунктов
        final DefaultMutableTreeNode top0
                = buildItemTree(rootItem);
        leftTree = new ToolWindowFactory(this, owner, top0);
        leftTree.expandVisible();
        leftTree.addMouseListener(new TreeMouseListener2(leftTree, title));
        leftTree.setCellRenderer(
                new TypeAwareTreeCellRenderer(workspace));
        // задержка на скрытие всплывающей информации
        final ToolTipManager manager = ToolTipManager.sharedInstance();
        dismissDelay = manager.getDismissDelay();
        manager.registerComponent(leftTree);
        final int timeout = 600_000; // 10 минут
        manager.setDismissDelay(timeout);

        // верхняя кнопочная панель левой ветки - справочника
        final FilterField filter0 = new FilterField(1, 1);
        filter0.setMaximumSize(filter0.getPreferredSize());
        filter0.setFilter(new TableSelectionListener(filter0, leftTree, null, null));
        final ItemTreeAction action1 = new ItemTreeAction(this);
        final Box panel = Box.createVerticalBox();
        final JToolBar bar0 = new JToolBar();
        bar0.setFloatable(false);
        bar0.add(filter0);
        bar0.add(Box.createHorizontalGlue());
        bar0.add(action1);
        panel.add(bar0);
        panel.add(new JScrollPane(leftTree));

        // правое дерево - справочник меток
        final DefaultMutableTreeNode top1 = buildTagTree();
        rightTree = new BaseTree(owner, top1);
        rightTree.addMouseListener(new TreeMouseListener(rightTree));
        rightTree.setCellRenderer(
                new TypeAwareTreeCellRenderer(workspace));

        // верхняя кнопочная панель правой ветки - справочника
        final FilterField filter1 = new FilterField(1, 1);
        filter1.setMaximumSize(filter1.getPreferredSize());
        filter1.setFilter(new TableSelectionListener(filter1, rightTree));
        final Box panel2 = Box.createVerticalBox();
        final JToolBar bar1 = new JToolBar();
        bar1.setFloatable(false);
        bar1.add(new ClearSelectionAction(rightTree));
        bar1.add(filter1);
        bar1.add(Box.createHorizontalGlue());
        bar1.add(new SelectMatchingAction(this));
        panel2.add(bar1);
        panel2.add(new JScrollPane(rightTree));

        // два обозревателя
        leftPane = new DetailPanel(panel, leftTree,
                Strings.localize(TEXTS[1]), frame);
        rightPane = new DetailPanel(panel2, rightTree,
                Strings.localize(TEXTS[3]), frame);
        // пара справочников объединена в разделитель
        final JSplitPane pane2 = new JSplitPane(
                JSplitPane.HORIZONTAL_SPLIT, panel, panel2);
        pane.add(pane2, TEXTS[0]);

        // панель кнопок
        final JToolBar bar2 = new JToolBar();
        bar2.setFloatable(false);
        bar2.add(Box.createHorizontalStrut(10));
        bar2.add(new JButton(new SelectNodeAction(this)));
        bar2.add(Box.createHorizontalGlue());
        bar2.add(new ReloadTreeAction(this));
        bar2.add(Box.createHorizontalStrut(10));
        bar2.add(new ClearTreeAction(this));
        bar2.add(Box.createHorizontalGlue());
        bar2.add(owner.getRefresher());
        bar2.add(Box.createHorizontalStrut(10));
        bar2.add(new ResetAction(this));
        bar2.add(ButtonFactory.create(TEXTS[2]));
        bar2.add(new ConfirmAction(this));
        pane.add(bar2, TEXTS[4]);

        WindowLayout.apply(frame);
        pane2.setDividerLocation(0.5);
        pane2.setResizeWeight(0.5);
        WindowStack.show(workspace, frame);
    }

    /**
     * Builds a subtree for displaying in the left tree.
     *
     * @param that the database
     * @return the tree
     */
    private DefaultMutableTreeNode buildItemTree(final OutlineTree that) {
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(that);
        for (final NamedElement g : that.getGroups())
            node.add(buildGroupNode(g));
        return node;
    }

    /**
     * Builds a subtree for displaying in the left tree.
     *
     * @param that the group
     * @return the tree
     */
    private DefaultMutableTreeNode buildGroupNode(final NamedElement that) {
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(that);
        for (final MindMapNode i: that.getNodes())
            if (i.isNotOmitted())
                node.add(buildItemNode(i));
        return node;
    }

    /**
     * Builds a subtree for displaying in the left tree.
     *
     * @param that the item
     * @return the tree
     */
    private DefaultMutableTreeNode buildItemNode(final MindMapNode that) {
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(that);
        if (! that.hasChildren()) {
            final DefaultMutableTreeNode leaf
                    = new DefaultMutableTreeNode(
                            new ItemLabel3(that));
            node.add(leaf);
        }
        final List<MindMapNode> children = that.getChildren();
        for (final MindMapNode i : children)
            if (i.isNotOmitted())
                node.add(buildItemNode(i));
        return node;
    }

    /**
     * Builds a subtree for displaying in the right tree.
     *
     * @return the tree
     */
    private DefaultMutableTreeNode buildTagTree() {
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(tagIndex);
        for (final LabeledItem tag : tagIndex.getItems())
            node.add(buildTagNode(tag));
        return node;
    }

    /**
     * Builds a subtree for displaying in the right tree.
     *
     * @param tag the label
     * @return a new tree
     */
    private DefaultMutableTreeNode buildTagNode(final LabeledItem tag) {
        return new
                DefaultMutableTreeNode(tag);
    }

    /**
     * Adds a label to an item.
     *
     * @param that the mind map node
     * @param tag a label
     */
    private void addTagToItem(final MindMapNode that, final LabeledItem tag) {
        if (that.isDeleted())
            return;
        that.getLinkSetHolder().add(tag);
        changeLog.onEvent(that);
        DefaultMutableTreeNode node = leftTree.findNode(that);
        // обновить лист дерева с метками
        node = node.getFirstLeaf();
        final DefaultTreeModel model = (DefaultTreeModel) leftTree.getModel();
        model.nodeChanged(node);
        // запомнить изменение
        modified = true;
    }

    /**
     * Removes a label from an item.
     *
     * @param that mind map node
     * @param tag a label
     */
    private void removeTagFromItem(final MindMapNode that, final LabeledItem tag) {
        if (that.isDeleted())
            return;
        changeLog.onEvent(that);
        that.getLinkSetHolder().remove(tag);
        // скорректировать дерево
        DefaultMutableTreeNode node = leftTree.findNode(that);
        node = node.getFirstLeaf();
        final DefaultTreeModel model = (DefaultTreeModel) leftTree.getModel();
        model.nodeChanged(node);
        // запомнить изменение
        modified = true;
    }

    /**
     * Closes the window and reports the result 0.
     */
    private void activate() {
        if (done)
            return;
        // восстановить задержку для тултипов
        final ToolTipManager manager = ToolTipManager.sharedInstance();
        manager.setDismissDelay(dismissDelay);
        // уведомить панели про конец работы
        leftPane.activate();
        rightPane.activate();
        // отослать в окно вызова, что мы уже закрыты
        if (callback != null)
            callback.accept(0);
        WindowStack.closeTop(workspace);
        done = true;
    }

    /**
     * Closes the window and reports the result 1.
     */
    private void deactivate() {
        if (done) {
            return;
        }
        // уведомить панели про конец работы
        leftPane.activate();
        rightPane.activate();
        rootItem.clearCaches();
        // отослать в окно вызова, что мы уже закрыты
        if (callback != null)
            callback.accept(1);
        WindowStack.closeTop(workspace);
        done = true;
    }

    /**
     * Returns true if the dialog changed the outline
     * and the outline is not read-only.
     *
     * @return if need to be saved
     */
    private boolean isDirty() {
        return ! readOnly && modified;
    }

    /**
     * Collects the nearest items at or above the selected tree nodes
     * and the leaf items below them.
     * Clears the previous selection set first.
     */
    private void collectSelectedItems() {
        selectedItems.clear();
        final TreePath[] paths = leftTree.getSelectionPaths();
        if (paths == null || paths.length == 0)
            return;
        for (final TreePath path : paths) {
            final DefaultMutableTreeNode node
                    = (DefaultMutableTreeNode)
                    path.getLastPathComponent();
            collectItemNode(node);
            collectItemsRecursive(node);
        }
    }

    /**
     * Helper method, adds the item of the specified node or of its nearest ancestor.
     *
     * @param node the tree node
     */
    private void collectItemNode(final DefaultMutableTreeNode node) {
        for (DefaultMutableTreeNode n = node; n !=null;
                n = (DefaultMutableTreeNode) n.getParent()) {
            final Object obj = n.getUserObject();
            if (obj instanceof MindMapNode) {
                selectedItems.add((MindMapNode) obj);
                break;
            }
        }
    }

    /**
     * Goes over the tree and collects the found items without children.
     *
     * @param node the tree node
     */
    private void collectItemsRecursive(final DefaultMutableTreeNode node) {
        try {
            final MindMapNode that = (MindMapNode) node.getUserObject();
            if (! that.hasChildren())
                selectedItems.add(that);
        } catch (Exception ex) {}
        final int count = node.getChildCount();
        for (int i = 0; i < count; i++)
            collectItemsRecursive((DefaultMutableTreeNode) node.getChildAt(i));
    }

    /**
     * Collects the selected labels of the right tree.
     * Clears the previous selection set first.
     */
    private void collectSelectedTags() {
        selectedTags.clear();
        final TreePath[] paths = rightTree.getSelectionPaths();
        if (paths == null || paths.length == 0)
            return;
        for (final TreePath path : paths) {
            final DefaultMutableTreeNode node
                    = (DefaultMutableTreeNode)
                    path.getLastPathComponent();
            final Object obj = node.getUserObject();
            if (obj instanceof LabeledItem)
                selectedTags.add((LabeledItem)obj);
        }
    }

    /**
     * Collects all items in the root.
     *
     * @param that the container for items
     * @param root the database tree
     */
    private void collectItemsFromRoot
            (final Set<MindMapNode> that,
             final OutlineTree root) {
        for (final MindMapNode n : root.getAllItems())
            if (n.isIncluded())
                collectItemsFromItem(that, n);
    }

    /**
     * Collects all items in the group.
     *
     * @param that the container for items
     * @param group the group
     */
    private void collectItemsFromGroup
            (final Set<MindMapNode> that,
             final NamedElement group) {
        for (final MindMapNode node : group.getNodes())
            if (node.isIncluded())
                collectItemsFromItem(that, node);
    }

    /**
     * Collects all items in the node.
     *
     * @param that the container for items
     * @param item the mind map node
     */
    private void collectItemsFromItem
            (final Set<MindMapNode> that,
             final MindMapNode item) {
        if (item.isDeleted()) {
            return;
        }
        that.add(item);
        if (item.hasChildren()) {
            for (final MindMapNode n : item.getChildren())
                collectItemsFromItem(that, n);
        }
    }

    static DescriptionBuilder2 getChangeLog(ToolWindow object) {
        return object.changeLog;
    }

    static BaseTree getLeftTree(ToolWindow object) {
        return object.leftTree;
    }

    static BaseTree getRightTree(ToolWindow object) {
        return object.rightTree;
    }

    static OutlineTree getRootItem(ToolWindow object) {
        return object.rootItem;
    }

    static void collectItemsFromRootOf(ToolWindow object, Set set, OutlineTree root) {
        object.collectItemsFromRoot(set, root);
    }

    static void collectItemsFromGroupOf(ToolWindow object, Set set, NamedElement group) {
        object.collectItemsFromGroup(set, group);
    }

    static void collectItemsFromItemOf(ToolWindow object, Set set, MindMapNode item) {
        object.collectItemsFromItem(set, item);
    }

    static ItemRegistry2 getTagIndex(ToolWindow object) {
        return object.tagIndex;
    }

    static boolean isReadOnly(ToolWindow object) {
        return object.readOnly;
    }

    static void collectSelectedItemsOf(ToolWindow object) {
        object.collectSelectedItems();
    }

    static Set getSelectedItems(ToolWindow object) {
        return object.selectedItems;
    }

    static void collectSelectedTagsOf(ToolWindow object) {
        object.collectSelectedTags();
    }

    static Set getSelectedTags(ToolWindow object) {
        return object.selectedTags;
    }

    static void addTagToItemOf(ToolWindow object, MindMapNode item, LabeledItem tag) {
        object.addTagToItem(item, tag);
    }

    static void removeTagFromItemOf(ToolWindow object, MindMapNode item, LabeledItem tag) {
        object.removeTagFromItem(item, tag);
    }

    static void activateOf(ToolWindow object) {
        object.activate();
    }

    static boolean isDirtyOf(ToolWindow object) {
        return object.isDirty();
    }

    static JFrame getFrame(ToolWindow object) {
        return object.frame;
    }

    static IndexCallback getCloser(ToolWindow object) {
        return object.callback;
    }

    static String getTitle(ToolWindow object) {
        return object.title;
    }

    static void deactivateOf(ToolWindow object) {
        object.deactivate();
    }

    static DocumentViewer getWorkspace(ToolWindow object) {
        return object.workspace;
    }
}
