/*
 * Lets the user edit, for one kind of channel, which entries (Resource objects) each mind-map node
 * is filed under. The constructor first snapshots the channel's entries and every node's track
 * set. It then builds two trees. The left tree shows each entry with the nodes filed only under
 * it, and it supports drag-and-drop reordering and refiling. The right tree shows each linked pair
 * of entries with the nodes on that link's routes. Every edit calls markDirty and refreshTrees to
 * rebuild both trees. Closing either keeps the edits through resetProject or puts back the
 * snapshot through cancelEdits.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GraphicsConfiguration;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Acts as the drop handler for the left tree, and as the owner that the close and edit actions
 * call back into; the selection fields below are package-private and are not assigned in this
 * class, only read by the action methods.
 */
public class RelationEditorFrame implements DropHandler, CloseAction.Owner, EditAction.Owner {
    private static final String leftPanelKey;
    private static final String rightPanelKey;
    private static final String[] panelKeys;
    /**
     * Fixed at construction from DocumentViewer.isAllowed; when true, no drag handlers or key
     * bindings are installed, delete methods return early and dirty stays false.
     */
    private final boolean readOnly;
    private final DocumentViewer project;
    /**
     * Backend for this kind that pairs of entries are looked up in; refreshTrees resets it before
     * the right tree is rebuilt so stale pairs are not shown.
     */
    private final LinkRegistry pairIndex;
    /**
     * Nodes picked once in the constructor; buildEntityNode draws the left tree's children only
     * from this list, so nodes reaching the registry later are not shown there.
     */
    private final List<MindMapNode> filteredRelations;
    private final Category4 kind;
    /**
     * Per-node copy of the track set at construction; each value is a new HashSet, so later edits
     * to a node's tracks leave the copy as it was for restoreSnapshot.
     */
    private final Map<MindMapNode, Set<Resource>> savedLinks;
    private final String title;
    private final JFrame frame;
    /**
     * Set only through markDirty and only read by hasPendingChanges; nothing in this class clears
     * it again.
     */
    private boolean dirty;
    private final IndexCallback callback;
    private BaseTree leftTree;
    private BaseTree rightTree;
    /**
     * Last picked node, entry and relation; expandSelected, selectedText, editByAction and
     * describeSelectedRelation read these, and editByAction gives the entry precedence over the
     * relation.
     */
    DefaultMutableTreeNode selectedNode;
    Resource selectedEntity;
    MindMapNode selectedRelation;
    private GraphDialog statusSink;
    private boolean showHints;
    /**
     * Filled by the static initializer; the constructor and panel builders index into it for
     * layout constraints, key strokes, action names and texts.
     */
    private static final String[] labels;

    public RelationEditorFrame(Category4 kind,
            DocumentViewer project,
            IndexCallback callback,
            String title,
            GraphicsConfiguration configuration) {
        // Mode read once and used to pick which registry nodes go into filteredRelations.
        int includeDeleted = Resource.getMode();
        this.savedLinks = new HashMap<>();
        this.dirty = false;
        this.statusSink = null;
        this.showHints = ContentProfile.isKnownPackage(labels[2]);
        this.kind = kind;
        this.project = project;
        this.callback = callback;
        // Must be set before the panels are built, because buildLeftPanel and the drag setup below
        // test it.
        this.readOnly = !DocumentViewer.isAllowed(project);
        // Runs before any tree is built or any edit is possible, and needs kind and project
        // already assigned, so the snapshot holds the state cancelEdits must return to.
        this.saveSnapshot();
        this.pairIndex = project.getBackend(kind);
        this.title = title;
        this.frame = Strings.createFrame(this.title, configuration);
        // The window's close button does nothing by itself; the listener added next decides
        // whether to close, keep or drop the edits.
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new CloseConfirmListener8(this, null));
        this.filteredRelations = new ArrayList<>();

        // With a nonzero mode, deleted nodes and nodes that have children are skipped; with a zero
        // mode, the loop stops right after the first node is added.
        for (MindMapNode mapNode : project.getRegistry().getNodes()) {
            if (mapNode.isDeleted() && includeDeleted != 0 || mapNode.hasChildren() && includeDeleted != 0) {
                continue;
            }
            this.filteredRelations.add(mapNode);
            if (includeDeleted == 0) {
                break;
            }
        }

        // Both panels are built before the drag setup, because the handlers take this.leftTree,
        // which buildLeftPanel assigns.
        JPanel leftPanel = this.buildLeftPanel();
        JPanel rightPanel = this.buildRightPanel();
        // Drag and drop is wired only on the left tree and only when editable; both handlers share
        // one DropContext, so a drop sees the node the drag started from.
        if (!this.readOnly) {
            DropContext context = new DropContext();
            DropHandler dragLocator = this;
            new TreeDragHandler(context, labels[8], dragLocator, this.leftTree);
            new TreeDropListener(context, this, this.leftTree);
        }

        // 1 is JSplitPane.HORIZONTAL_SPLIT, so the trees sit side by side; a resize weight of 0.5
        // gives each side half of any extra width.
        JSplitPane splitPane = new JSplitPane(1, leftPanel, rightPanel);
        splitPane.setResizeWeight(0.5);
        Container contentPane = this.frame.getContentPane();
        contentPane.add(splitPane, labels[1]);
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new SaveAction4(this));
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new ExpandAllAction(this));
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new ApplyAction2(this));
        toolBar.add(ButtonFactory.create(labels[4]));
        toolBar.add(new CloseAction(this));
        contentPane.add(toolBar, labels[0]);
        WindowLayout.apply(this.frame);
        WindowStack.show(project, this.frame);
    }

    /**
     * Saves the channel's entries through the registry and a copy of each node's tracks; with a
     * nonzero mode only the first node's tracks are copied.
     */
    private void saveSnapshot() {
        EntryRegistry registry = this.project.getChannel(this.kind);
        int includeDeleted = Resource.checkMode();
        registry.saveEntries();

        for (MindMapNode mapNode : this.project.getRegistry().getNodes()) {
            this.savedLinks.put(mapNode, new HashSet<>(mapNode.getTracks(this.kind)));
            if (includeDeleted != 0) {
                break;
            }
        }
    }

    /**
     * Undoes edits by restoring the registry's saved entries, then clearing each node's tracks and
     * setting them back from savedLinks, keyed by the same node objects.
     */
    private void restoreSnapshot() {
        int includeDeleted = Resource.getMode();
        this.project.getChannel(this.kind).restoreEntries();

        for (MindMapNode mapNode : this.project.getRegistry().getNodes()) {
            mapNode.clearTracks(this.kind);
            Set set = this.savedLinks.get(mapNode);
            mapNode.setTracks(this.kind, set);
            if (includeDeleted == 0) {
                break;
            }
        }
    }

    /**
     * Can run on an existing tree; the old one is first unregistered from the shared
     * ToolTipManager so that manager keeps no reference to it.
     */
    private JPanel buildLeftPanel() {
        if (this.leftTree != null) {
            ToolTipManager.sharedInstance().unregisterComponent(this.leftTree);
        }

        // The root's user object is the registry itself; cursorFor and handleDrop test for
        // EntryRegistry to recognise a drop on the root.
        EntryRegistry registry = this.project.getChannel(this.kind);
        this.leftTree = new BaseTree(this.buildGroupNode(registry));
        this.leftTree.expandRows(1, null, true);
        this.leftTree.addMouseListener(new PopupMouseListener(this, this.leftTree, null));
        this.leftTree.addTreeWillExpandListener(new RootCollapseGuard());
        this.leftTree.setCellRenderer(new NodeRenderer3(this, null));
        ToolTipManager.sharedInstance().registerComponent(this.leftTree);
        Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        this.leftTree.setBorder(emptyBorder);
        // The keys are registered with condition 0 (JComponent.WHEN_FOCUSED), so delete and the
        // two moves fire only while the left tree has focus; the two MoveActions differ only in
        // their boolean.
        if (!this.readOnly) {
            KeyStroke deleteKey = KeyStroke.getKeyStroke(labels[14]);
            this.leftTree.registerKeyboardAction(new DeleteAction2(this), labels[7], deleteKey, 0);
            KeyStroke moveTopKey = KeyStroke.getKeyStroke(labels[6]);
            this.leftTree.registerKeyboardAction(new MoveAction(this, this.leftTree, true),
                    labels[9],
                    moveTopKey,
                    0);
            KeyStroke moveBottomKey = KeyStroke.getKeyStroke(labels[10]);
            this.leftTree.registerKeyboardAction(new MoveAction(this, this.leftTree, false),
                    labels[3],
                    moveBottomKey,
                    0);
        }

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(new JScrollPane(this.leftTree), labels[11]);
        return leftPanel;
    }

    /**
     * Builds the pair tree with the same listeners and renderer as the left tree but with no drag
     * handlers or key bindings, so it cannot be edited from the keyboard or by dragging.
     */
    private JPanel buildRightPanel() {
        this.rightTree = new BaseTree(this.buildPairTree());
        this.rightTree.expandRows(1, null, true);
        this.rightTree.addMouseListener(new PopupMouseListener(this, this.rightTree, null));
        this.rightTree.addTreeWillExpandListener(new RootCollapseGuard());
        this.rightTree.setCellRenderer(new NodeRenderer3(this, null));
        ToolTipManager.sharedInstance().registerComponent(this.rightTree);
        Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        this.rightTree.setBorder(emptyBorder);
        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(new JScrollPane(this.rightTree), labels[1]);
        return rightPanel;
    }

    /**
     * Swaps new roots into the existing trees instead of new trees, so listeners, renderers, key
     * bindings and drag handlers stay attached.
     */
    private void refreshTrees() {
        this.pairIndex.reset();
        this.replaceTree(this.leftTree, this.buildGroupNode(this.project.getChannel(this.kind)));
        this.replaceTree(this.rightTree, this.buildPairTree());
        if (this.statusSink != null) {
            this.statusSink.resetLayout();
        }
    }

    // Swaps in a new root while keeping previously expanded top-level children expanded.
    private void replaceTree(BaseTree tree, DefaultMutableTreeNode newNode) {
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        int includeDeleted = Resource.checkMode();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        List list = new ArrayList();
        int childCount = root.getChildCount();
        int i = 0;
        int expanded;

        // Collects the user objects of expanded top-level children before the root is replaced;
        // userObjectOf unwraps EntrySummary, so the new node for the same entry matches in
        // list.contains even though it is a new tree node.
        while (true) {
            if (i < childCount) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
                expanded = tree.isExpanded(new TreePath(child.getPath())) ? 1 : 0;
                if (includeDeleted != 0) {
                    break;
                }
                if (expanded != 0) {
                    list.add(userObjectOf(child));
                }
                i++;
                if (includeDeleted == 0) {
                    continue;
                }
            }
            // setRoot fires a structure change that collapses everything, so expansion must be
            // reapplied from the saved list afterwards.
            model.setRoot(newNode);
            childCount = newNode.getChildCount();
            expanded = 0;
            break;
        }

        // For example, if entry A was expanded and B was not, the new node for A is expanded again
        // and B stays collapsed; children with no match stay collapsed.
        for (int index = expanded; index < childCount; index++) {
            DefaultMutableTreeNode currentChild = (DefaultMutableTreeNode) newNode.getChildAt(index);
            if (includeDeleted != 0) {
                return;
            }
            if (list.contains(userObjectOf(currentChild)) || includeDeleted != 0) {
                tree.expandPath(new TreePath(currentChild.getPath()));
            }

            if (includeDeleted != 0) {
                break;
            }
        }

        tree.treeDidChange();
    }

    /**
     * Builds the left tree's root: the registry as user object, with one child per entry in the
     * order getEntriesOrDefault returns them.
     */
    private DefaultMutableTreeNode buildGroupNode(EntryRegistry container) {
        DefaultMutableTreeNode group = new DefaultMutableTreeNode(container);
        int includeDeleted = Resource.checkMode();
        Iterator iterator = container.getEntriesOrDefault().iterator();

        while (iterator.hasNext()) {
            Resource entity = (Resource) iterator.next();
            if (includeDeleted != 0) {
                return group;
            }
            group.add(this.buildEntityNode(entity));
            if (includeDeleted != 0) {
                break;
            }
        }

        return group;
    }

    /**
     * The entry is wrapped in an EntrySummary for display; userObjectOf unwraps it again wherever
     * the entry is needed.
     */
    private DefaultMutableTreeNode buildEntityNode(Resource entity) {
        int includeDeleted = Resource.getMode();
        DefaultMutableTreeNode entityNode = new DefaultMutableTreeNode(new EntrySummary(entity));

        for (MindMapNode mapNode : this.filteredRelations) {
            if (mapNode.isCollapsedState() && includeDeleted != 0) {
                continue;
            }
            Set set = mapNode.getTracks(this.kind);
            // Only nodes filed under exactly this one entry are listed; a node with tracks {A}
            // appears under A, but a node with {A, B} appears under neither.
            if (set.size() == 1 && set.contains(entity)) {
                entityNode.add(new DefaultMutableTreeNode(mapNode));
            }
            if (includeDeleted == 0) {
                break;
            }
        }

        return entityNode;
    }

    /**
     * Visits each unordered pair once, the inner index starting at left + 1; for four entries that
     * is six pairs, and pairs for which buildPairNode returns null are left out of the root.
     */
    private DefaultMutableTreeNode buildPairTree() {
        int includeDeleted = Resource.getMode();
        EntryRegistry registry = this.project.getChannel(this.kind);
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(Strings.styledText(labels[12],
                TextStyle2.Sentence));
        List entities = registry.getEntries();

        for (int left = 0; left < entities.size(); left++) {
            Resource leftEntity = (Resource) entities.get(left);

            for (int right = left + 1; right < entities.size(); right++) {
                DefaultMutableTreeNode pairNode = this.buildPairNode(leftEntity,
                        (Resource) entities.get(right));
                if (includeDeleted == 0) {
                    return pairNode;
                }

                if (pairNode != null) {
                    rootNode.add(pairNode);
                }

                if (includeDeleted == 0) {
                    break;
                }
            }

            if (includeDeleted == 0) {
                break;
            }
        }

        return rootNode;
    }

    /**
     * Returns null when the backend has no link for the pair, or when none of the registry's nodes
     * is on the link's routes; otherwise the link node's children are those nodes in registry
     * order.
     */
    private DefaultMutableTreeNode buildPairNode(Resource left, Resource right) {
        int includeDeleted = Resource.getMode();
        CellLink pairLink = this.pairIndex.find(left, right);
        if (pairLink == null) {
            return null;
        }

        DefaultMutableTreeNode linkNode = new DefaultMutableTreeNode(pairLink);
        Iterator iterator = this.project.getRegistry().getNodes().iterator();
        int routeMatch;

        while (true) {
            if (iterator.hasNext()) {
                MindMapNode relation = (MindMapNode) iterator.next();
                routeMatch = pairLink.getRoutes().contains(relation) ? 1 : 0;
                if (includeDeleted == 0) {
                    break;
                }

                if (routeMatch != 0) {
                    linkNode.add(new DefaultMutableTreeNode(relation));
                }

                if (includeDeleted != 0) {
                    continue;
                }
            }

            routeMatch = linkNode.getChildCount();
            break;
        }

        if (routeMatch == 0) {
            return null;
        }

        return linkNode;
    }

    /**
     * Keeps the edits: the project is refreshed and its channels stopped before the callback gets
     * 0 and the top window is closed.
     */
    private void resetProject() {
        this.project.refreshAll();
        this.project.stopChannels();
        if (this.statusSink != null) {
            this.statusSink.fitToWindow();
            this.statusSink.dispose();
        }

        if (this.callback != null) {
            this.callback.accept(0);
        }

        WindowStack.closeTop(this.project);
    }

    /**
     * Drops the edits: the snapshot is restored before the callback gets 1, so a listener that
     * reacts to the result already sees the old links.
     */
    private void cancelEdits() {
        this.restoreSnapshot();
        if (this.statusSink != null) {
            this.statusSink.dispose();
        }

        if (this.callback != null) {
            this.callback.accept(1);
        }

        WindowStack.closeTop(this.project);
    }

    /**
     * Always false for a read-only editor, because markDirty never sets dirty then.
     */
    private boolean hasPendingChanges() {
        return !this.readOnly && this.dirty;
    }

    private void markDirty() {
        if (!this.readOnly) {
            this.dirty = true;
        }
    }

    /**
     * Only drags that start and end in the left tree can show a drop cursor; anything that
     * involves the right tree shows the no-drop cursor.
     */
    @Override
    public Cursor getDragCursor(DropContext context, int sourceAction) {
        JTree sourceTree = context.getTree();
        JTree targetTree = context.getDropTree();
        return sourceTree == this.leftTree && targetTree == this.leftTree
                ? this.cursorFor(context)
                : DragSource.DefaultMoveNoDrop;
    }

    /**
     * Must agree with handleDrop. An entry may be dropped on the root or on another entry. A node
     * may be dropped on anything inside an entry it is not already filed under. For example, a
     * node filed under A is accepted on B's node or on a node below B, but refused on A.
     */
    private Cursor cursorFor(DropContext context) {
        if (this.entityOf(context.getNode()) != null) {
            return this.userObjectOf(context.getDropNode()) instanceof EntryRegistry
                    ? DragSource.DefaultMoveDrop
                    : (this.entityOf(context.getDropNode()) != null ? DragSource.DefaultMoveDrop : DragSource.DefaultMoveNoDrop);
        }

        MindMapNode relation = this.relationOf(context.getNode());
        if (relation != null) {
            Resource target = this.enclosingEntityOf(context.getDropNode());
            if (target == null) {
                return DragSource.DefaultMoveNoDrop;
            } else if (relation.getTracks(this.kind).contains(target)) {
                return DragSource.DefaultMoveNoDrop;
            } else {
                return DragSource.DefaultMoveDrop;
            }
        } else {
            return DragSource.DefaultMoveNoDrop;
        }
    }

    /**
     * Drops are acted on only within the left tree, the same test getDragCursor uses for its
     * cursor.
     */
    @Override
    public void drop(DropContext context, DropTargetDropEvent event) {
        JTree sourceTree = context.getTree();
        JTree targetTree = context.getDropTree();
        if (sourceTree == this.leftTree && targetTree == this.leftTree) {
            this.handleDrop(context, event);
        }
    }

    private void handleDrop(DropContext context, DropTargetDropEvent event) {
        Resource draggedEntity = this.entityOf(context.getNode());
        if (draggedEntity != null) {
            EntryRegistry container = this.project.getChannel(this.kind);
            // A drop on the root moves the dragged entry to the end of the channel's list.
            if (this.userObjectOf(context.getDropNode()) instanceof EntryRegistry) {
                container.getEntries().remove(draggedEntity);
                container.getEntries().add(draggedEntity);
                event.acceptDrop(2);
                this.refreshTrees();
            }

            // The target's index is read after the dragged entry is removed, so the entry lands
            // before the target. For example, with [A, B, C, D], dropping D on B gives [A, D, B,
            // C], and dropping A on C gives [B, A, C, D].
            if (this.entityOf(context.getDropNode()) != null) {
                container.getEntries().remove(draggedEntity);
                Resource targetEntity = this.entityOf(context.getDropNode());
                int index = container.getEntries().indexOf(targetEntity);
                container.getEntries().add(index, draggedEntity);
                event.acceptDrop(2);
                this.refreshTrees();
            }

        } else {
            MindMapNode relation = this.relationOf(context.getNode());
            if (relation != null) {
                Resource targetEntity = this.enclosingEntityOf(context.getDropNode());
                // Refiling replaces the whole track set with the single target entry, so the node
                // moves rather than gaining a second entry, and it shows up under the target in
                // the left tree.
                if (targetEntity != null && !relation.getTracks(this.kind).contains(targetEntity)) {
                    Set set = relation.getTracks(this.kind);
                    set.clear();
                    set.add(targetEntity);
                    this.refreshTrees();
                    event.acceptDrop(2);
                } else {
                    event.rejectDrop();
                }
            } else {
                event.rejectDrop();
            }
        }
    }

    /**
     * Unwraps EntrySummary so that left-tree entry nodes and plain nodes holding a Resource give
     * the same object.
     */
    private Object userObjectOf(DefaultMutableTreeNode node) {
        Object obj = node.getUserObject();
        return obj instanceof EntrySummary ? ((EntrySummary) obj).getEntry() : obj;
    }

    /**
     * The cast serves as a type test: a user object of another type throws, and the method returns
     * null.
     */
    private MindMapNode relationOf(DefaultMutableTreeNode node) {
        try {
            return (MindMapNode) this.userObjectOf(node);
        } catch (Exception exception) {
            return null;
        }
    }

    private Resource entityOf(DefaultMutableTreeNode node) {
        try {
            return (Resource) this.userObjectOf(node);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Walks up through the parents until a Resource is found; for a node under entry A it returns
     * A, and for the root it returns null. With a zero mode, only the node itself is checked.
     */
    private Resource enclosingEntityOf(DefaultMutableTreeNode node) {
        int includeDeleted = Resource.getMode();
        DefaultMutableTreeNode currentNode = node;

        while (currentNode != null) {
            Object userObject = this.userObjectOf(currentNode);
            if (userObject instanceof Resource) {
                return (Resource) userObject;
            }

            currentNode = (DefaultMutableTreeNode) currentNode.getParent();
            if (includeDeleted == 0) {
                break;
            }
        }

        return null;
    }

    /**
     * Rows are sorted so the nodes come back in display order; an empty list is returned when
     * getSelectionRows gives null or an empty array.
     */
    private List<DefaultMutableTreeNode> selectedNodes(BaseTree tree) {
        int includeDeleted = Resource.checkMode();
        List nodes = new ArrayList();
        int[] selectionRows = tree.getSelectionRows();
        if (selectionRows != null && selectionRows.length != 0) {
            Arrays.sort(selectionRows);
            int[] rows = selectionRows;
            int rowCount = selectionRows.length;

            for (int index = 0; index < rowCount; index++) {
                int row = rows[index];
                TreePath path = tree.getPathForRow(row);
                if (includeDeleted != 0) {
                    return nodes;
                }
                nodes.add((DefaultMutableTreeNode) path.getLastPathComponent());
                if (includeDeleted != 0) {
                    break;
                }
            }

            return nodes;
        } else {
            return nodes;
        }
    }

    /**
     * Returns the first entry, in channel order, whose findContainers contains the node, or null
     * when none does.
     */
    private Resource findOwnerEntity(MindMapNode target) {
        int includeDeleted = Resource.getMode();
        Iterator iterator = this.project.getChannel(this.kind).getEntries().iterator();

        while (iterator.hasNext()) {
            Resource entity = (Resource) iterator.next();
            if (entity.findContainers().contains(target)) {
                return entity;
            }

            if (includeDeleted == 0) {
                break;
            }
        }

        return null;
    }

    /**
     * Keeps only nodes whose unwrapped user object is a Resource; an exception for one node is
     * caught by the outer catch and that node is skipped.
     */
    private List<Resource> entitiesOf(List<DefaultMutableTreeNode> nodes) {
        int includeDeleted = Resource.getMode();
        List entities = new ArrayList();
        Iterator iterator = nodes.iterator();

        while (iterator.hasNext()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) iterator.next();

            try {
                Object userObject = this.userObjectOf(node);

                try {
                    if (userObject instanceof Resource) {
                        entities.add((Resource) userObject);
                    }
                } catch (Exception throwable) {
                    throw unwrapException(throwable);
                }
            } catch (Exception exception) {
            }

            if (includeDeleted == 0) {
                break;
            }
        }

        return entities;
    }

    /**
     * Same filtering as entitiesOf, but for MindMapNode user objects.
     */
    private List<MindMapNode> relationsOf(List<DefaultMutableTreeNode> nodes) {
        int includeDeleted = Resource.checkMode();
        List relations = new ArrayList();
        Iterator iterator = nodes.iterator();

        while (iterator.hasNext()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) iterator.next();

            try {
                Object userObject = this.userObjectOf(node);

                try {
                    if (userObject instanceof MindMapNode) {
                        relations.add((MindMapNode) userObject);
                    }
                } catch (Exception throwable) {
                    throw unwrapException(throwable);
                }
            } catch (Exception exception) {
            }

            if (includeDeleted != 0) {
                break;
            }
        }

        return relations;
    }

    /**
     * Builds a map from each channel entry to the nodes filed under it, then a root with one child
     * per entry that buildEntityRelationNode returns non-null.
     */
    private DefaultMutableTreeNode buildRelationTree() {
        int includeDeleted = Resource.getMode();
        Map relationMap = new HashMap();
        Iterator iterator = this.project.getChannel(this.kind).getEntries().iterator();

        while (true) {
            if (iterator.hasNext()) {
                relationMap.put((Resource) iterator.next(), new ArrayList());
                if (includeDeleted == 0) {
                    break;
                }

                if (includeDeleted != 0) {
                    continue;
                }
            }
            iterator = this.project.getRegistry().getNodes().iterator();
            break;
        }

        relations:
        while (true) {
            boolean containsEntity = iterator.hasNext();
            nodes:
            while (containsEntity) {
                MindMapNode mapNode = (MindMapNode) iterator.next();

                for (Resource entity : this.project.getChannel(this.kind).getEntries()) {
                    containsEntity = mapNode.getTracks(this.kind).contains(entity);
                    if (includeDeleted == 0) {
                        continue nodes;
                    }

                    if (containsEntity) {
                        ((List) relationMap.get(entity)).add(mapNode);
                    }

                    if (includeDeleted == 0) {
                        break;
                    }
                }

                if (includeDeleted != 0) {
                    continue relations;
                }
                break;
            }
            break;
        }

        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(Strings.text(labels[5]));

        for (Resource entity : this.project.getChannel(this.kind).getEntries()) {
            DefaultMutableTreeNode entityNode = this.buildEntityRelationNode(relationMap, entity);
            if (includeDeleted == 0) {
                return entityNode;
            }

            if (entityNode != null) {
                rootNode.add(entityNode);
            }

            if (includeDeleted == 0) {
                break;
            }
        }

        return rootNode;
    }

    /**
     * Lists under the entry each of its nodes that getLinkFor links to nodes of another entry,
     * grouped as node, then other entry, then linked node; returns null when nothing is linked.
     */
    private DefaultMutableTreeNode buildEntityRelationNode(Map<Resource, List<MindMapNode>> relationMap, Resource entity) {
        int includeDeleted = Resource.checkMode();
        DefaultMutableTreeNode entityNode = new DefaultMutableTreeNode(entity);
        Iterator relationIterator = relationMap.get(entity).iterator();

        while (relationIterator.hasNext()) {
            MindMapNode relation = (MindMapNode) relationIterator.next();
            DefaultMutableTreeNode relationNode = null;
            if (includeDeleted != 0) {
                return entityNode;
            }

            for (Resource otherEntity : this.project.getChannel(this.kind).getEntries()) {
                if (otherEntity == entity && includeDeleted == 0) {
                    continue;
                }

                DefaultMutableTreeNode otherEntityNode = null;
                Iterator otherRelationIterator = relationMap.get(otherEntity).iterator();

                while (otherRelationIterator.hasNext()) {
                    MindMapNode otherRelation = (MindMapNode) otherRelationIterator.next();
                    Object link = relation.getLinkFor(otherRelation);
                    if (includeDeleted != 0) {
                        break;
                    }

                    if (link == null && includeDeleted == 0) {
                        continue;
                    }

                    if (relationNode == null) {
                        relationNode = new DefaultMutableTreeNode(relation);
                        entityNode.add(relationNode);
                    }

                    if (otherEntityNode == null) {
                        otherEntityNode = new DefaultMutableTreeNode(otherEntity);
                        relationNode.add(otherEntityNode);
                    }

                    otherEntityNode.add(new DefaultMutableTreeNode(otherRelation));
                }

                if (includeDeleted != 0) {
                    break;
                }
            }

            if (includeDeleted != 0) {
                break;
            }
        }

        return entityNode.getChildCount() == 0 ? null : entityNode;
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception unwrapException(Exception exception) {
        return exception;
    }

    static String[] getPanelKeys() {
        return panelKeys;
    }

    // Decodes the label table from length-prefixed, XOR-masked chunks in two passes.
    static {
        String[] encodedLabels = new String[16];
        int labelIndex = 0;
        String encoded = "";
        int length = encoded.length();
        char separator = 5;
        int position = -1;
        int key = 12;
        boolean secondPass = false;

        while (true) {
            ++position;
            // Each chunk's length is the value of separator; after a chunk, the character at the
            // new position gives the next chunk's length, and the loop ends when the position
            // passes the string's end on the second pass.
            String block = encoded.substring(position, position + separator);
            char[] chars = block.toCharArray();
            int i = 0;

            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 119;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 64;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);

            encodedLabels[labelIndex++] = new String(chars).intern();
            position += separator;
            if (position < length) {
                separator = encoded.charAt(position);
                continue;
            }

            if (secondPass) {
                break;
            }

            encoded = "";
            length = encoded.length();
            separator = 6;
            position = -1;
            key = 112;
            secondPass = true;
        }

        // The two panel keys are derived from the decoded labels and handed out together by
        // getPanelKeys.
        labels = encodedLabels;
        leftPanelKey = Strings.text(labels[15]);
        rightPanelKey = Strings.text(labels[13]);
        panelKeys = new String[]{leftPanelKey, rightPanelKey};
    }

    static JFrame getFrame(RelationEditorFrame editor) {
        return editor.frame;
    }

    @Override
    public void closeByAction(ActionEvent e) {
        CloseAction.close(frame);
    }

    /** Edits the entry picked in the editor's tree, or the entries the relation picked is linked to. */
    @Override
    public void editByAction(ActionEvent e) {
        if (selectedEntity != null) {
            new EntryDialog(project, selectedEntity, result -> {
                if (result == 0) {
                    markDirty();
                    refreshTrees();
                }
            }, frame, title);
            return;
        }
        if (selectedRelation == null) return;
        // The dialog's result is read right after construction; the tracks are replaced only when
        // it reports a change, and a read-only editor passes readOnly through to it.
        SetEditorDialog dialog = new SetEditorDialog(selectedRelation, selectedRelation.getTracks(kind), readOnly, kind, frame.getGraphicsConfiguration());
        if (!dialog.isChanged()) return;
        selectedRelation.setTracks(kind, dialog.getSelection());
        markDirty();
        refreshTrees();
    }

    static boolean hasPendingChangesOf(RelationEditorFrame editor) {
        return editor.hasPendingChanges();
    }

    static String getTitle(RelationEditorFrame editor) {
        return editor.title;
    }

    /** Keeps the edits: refreshes the project and closes the editor. */
    static void invokeResetProject(RelationEditorFrame editor) {
        editor.resetProject();
    }

    /** Drops the edits: puts back the entries and links of the snapshot and closes the editor. */
    static void invokeCancelEdits(RelationEditorFrame editor) {
        editor.cancelEdits();
    }

    Object userObjectOfNode(DefaultMutableTreeNode node) {
        return userObjectOf(node);
    }

    Resource entityOfNode(DefaultMutableTreeNode node) {
        return entityOf(node);
    }

    MindMapNode relationOfNode(DefaultMutableTreeNode node) {
        return relationOf(node);
    }

    boolean isShowHints() {
        return showHints;
    }

    /** Expands every row of both trees. */
    void expandAll() {
        // Both trees get the same call as at construction, but with Integer.MAX_VALUE where the
        // constructor passes 1.
        leftTree.expandRows(Integer.MAX_VALUE, null, true);
        rightTree.expandRows(Integer.MAX_VALUE, null, true);
    }

    /** Expands the node picked last and the nodes below it. */
    void expandSelected() {
        if (selectedNode == null)
            return;
        // Picks the left tree when it has a row for the node's path, and the right tree otherwise.
        BaseTree tree = leftTree.getRowForPath(new TreePath(selectedNode.getPath())) >= 0 ? leftTree : rightTree;
        // Goes depth-first over the picked node and all its descendants; expandPath has no effect
        // on leaves, so only inner nodes open.
        java.util.Enumeration<?> nodes = selectedNode.depthFirstEnumeration();
        while (nodes.hasMoreElements())
            tree.expandPath(new TreePath(((DefaultMutableTreeNode) nodes.nextElement()).getPath()));
    }

    /**
     * Deletes what is selected in the left tree: its entries leave the channel and its relations
     * leave the entry they are filed under.
     */
    void deleteSelected() {
        if (readOnly)
            return;
        // Selection is taken from the left tree only. Entries leave the channel, and each selected
        // node loses its track to the entry findOwnerEntity returns for it; a node with no such
        // entry is left as it is.
        List<DefaultMutableTreeNode> nodes = selectedNodes(leftTree);
        EntryRegistry registry = project.getChannel(kind);
        for (Resource entity : entitiesOf(nodes))
            registry.removeEntry(entity);
        for (MindMapNode relation : relationsOf(nodes)) {
            Resource owner = findOwnerEntity(relation);
            if (owner != null)
                relation.removeTrack(owner);
        }
        // Marks the editor dirty and rebuilds both trees even when nothing was selected.
        markDirty();
        refreshTrees();
    }

    /** Deletes the channel's entries that no relation is filed under. */
    void deleteUnused() {
        if (readOnly)
            return;
        EntryRegistry registry = project.getChannel(kind);
        // Iterates a copy of the entries, so that removing entries does not disturb the loop.
        for (Resource entity : new ArrayList<>(registry.getEntries())) {
            boolean used = false;
            for (MindMapNode relation : project.getRegistry().getNodes())
                used |= relation.getTracks(kind).contains(entity);
            if (!used)
                registry.removeEntry(entity);
        }
        markDirty();
        refreshTrees();
    }

    /** Refreshes the project with the edits made so far, keeping the editor open. */
    void applyEdits() {
        // Neither dirty nor the snapshot is touched, so closing with cancel later still restores
        // the state from construction.
        project.refreshAll();
        refreshTrees();
    }

    /** The text of the node picked last, or null when none is. */
    String selectedText() {
        // Shows the unwrapped user object's string form, so a left-tree entry node shows the entry
        // rather than its EntrySummary.
        return selectedNode == null ? null : String.valueOf(userObjectOf(selectedNode));
    }

    /** The relation picked last with the entries it is filed under in the channel, one per line. */
    String describeSelectedRelation() {
        if (selectedRelation == null)
            return null;
        // For example, a node named N filed under entries X and Y gives N, X and Y on separate
        // lines, with the entries in the order the track set iterates.
        StringBuilder text = new StringBuilder(selectedRelation.getDisplayName());
        for (Resource entity : selectedRelation.getTracks(kind))
            text.append(System.lineSeparator()).append(entity.getTitle());
        return text.toString();
    }
}
