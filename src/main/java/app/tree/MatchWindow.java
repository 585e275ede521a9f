/*
 * Shows a two-pane Swing window for linking items to scope nodes, with changes held in the
 * session's ModifierRegistry until the user saves or discards. The left tree comes from
 * TreeBuilder, and its node/slot pairs that already carry a key override are gathered into the
 * matched set and handed to that tree as accepted items. The right tree mirrors the ScopeLoader
 * hierarchy, keeping only transient ScopeNodes. The selection in each tree is copied into a set on
 * request, and package-level static accessors let helper classes built with this instance read
 * that state and call the private methods. Construction snapshots the registry and records its
 * version, which later tells isModified whether anything changed.
 */
package app.tree;

import java.awt.Container;
import java.awt.Window;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The matched set is shared with the left tree as its accepted items, and leftSelection and
 * rightSelection hold only what updateLeftSelection and updateRightSelection last read from the
 * trees.
 */
public final class MatchWindow {
    private final IndexCallback callback;
    private final String title;
    private final JFrame frame;
    private final DocumentViewer session;

    private final OutlineTree classes;

    private final ModifierRegistry mapping;
    private final TileCache resolver;
    private final BaseTree leftTree;
    private final Set<Slot> leftSelection = new HashSet<>();

    private final BaseTree rightTree;
    private final Set<ScopeNode> rightSelection = new HashSet<>();
    private final Set<Object> matched = new HashSet<>();
    /**
     * Registry version read just after snapshot() in the constructor, which isModified compares
     * against.
     */
    private final long initialVersion;

    private final DetailPanel leftPane;
    private final DetailPanel rightPane;
    private final boolean readOnly;
    private static final String[] labels;

    // Decodes the label table.
    static {
        String[] tmp = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 6;
        int pos = -1;
        int key = 38;
        boolean lastPart = false;
        while (true) {
            pos++;
            // Each chunk is XORed character by character with the key combined with a mask chosen
            // by position modulo 7. The character after a chunk gives the next chunk's length.
            // When the first data string is used up, a second pass runs with its own key and chunk
            // length, and then the table is stored.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            tmp[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 2;
            pos = -1;
            key = 2;
            lastPart = true;
        }
        labels = tmp;
    }

    public MatchWindow(DocumentViewer session, IndexCallback callback, String title) {
        String flag = RuntimeFlags.get();
        this.session = session;
        this.callback = callback;
        // When the session does not allow editing, readOnly is true and isModified always reports
        // false.
        this.readOnly = !DocumentViewer.isAllowed(session);

        this.classes = session.getRegistry();

        this.mapping = session.getDisplay();
        // The snapshot must come before initialVersion is read, so the stored version describes
        // the state that a later change is measured against.
        this.mapping.snapshot();
        this.initialVersion = this.mapping.getLastUpdate();

        this.resolver = session.getPrinter();

        // Runs before the left tree exists, so the matched set is already filled when
        // setAcceptedItems receives it.
        this.matchAll();
        this.title = title;
        this.frame = Strings.createFrame(this.title, null);
        // Closing the window does nothing on its own; CloseConfirmListener3 decides what happens
        // on close.
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new CloseConfirmListener3(this, null));
        Container contentPane = this.frame.getContentPane();
        DefaultMutableTreeNode treeNodes = TreeBuilder.build(session);
        this.leftTree = new BaseTree(session, treeNodes);
        this.leftTree.setAcceptedItems(this.matched);
        this.leftTree.addMouseListener(new LeftTreeMouseListener(this, null));
        this.leftTree.setCellRenderer(new TypeAwareTreeCellRenderer(session));
        FilterField leftFilter = new FilterField(1, 1);
        leftFilter.setMaximumSize(leftFilter.getPreferredSize());
        JCheckBox leftCheckBox = new JCheckBox(labels[6]);
        // One listener serves both the filter field and the check box, so either control drives
        // the same filtering of the left tree.
        TableSelectionListener leftListener = new TableSelectionListener(leftFilter, this.leftTree, null, leftCheckBox);
        leftFilter.setSelectionListener(leftListener);
        leftCheckBox.addItemListener(leftListener);
        Box leftBox = Box.createVerticalBox();
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(leftFilter);
        toolbar.add(leftCheckBox);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new LeftToolbarAction(this));
        leftBox.add(toolbar);
        leftBox.add(new JScrollPane(this.leftTree));
        // The treeNodes variable is reused, now holding the ScopeNode hierarchy for the right
        // tree.
        treeNodes = this.buildTree();
        this.rightTree = new BaseTree(session, treeNodes);
        this.rightTree.addMouseListener(new TreeMouseListener(this.rightTree));
        this.rightTree.setCellRenderer(new TypeAwareTreeCellRenderer(session));
        FilterField rightFilter = new FilterField(1, 1);
        rightFilter.setMaximumSize(rightFilter.getPreferredSize());
        rightFilter.setSelectionListener(new TableSelectionListener(rightFilter, this.rightTree));
        Box rightBox = Box.createVerticalBox();
        JToolBar rightToolbar = new JToolBar();
        rightToolbar.setFloatable(false);
        rightToolbar.add(rightFilter);
        rightToolbar.add(Box.createHorizontalGlue());
        rightToolbar.add(new RightToolbarAction(this));
        rightBox.add(rightToolbar);
        rightBox.add(new JScrollPane(this.rightTree));
        String firstPart = Strings.lookup(labels[2]);
        String secondPart = Strings.lookup(labels[0]);
        String leftTitle = String.format(labels[3], firstPart, secondPart);
        String rightTitle = Strings.lookup(labels[5]);
        this.leftPane = new DetailPanel(leftBox, this.leftTree, leftTitle, this.frame);
        this.rightPane = new DetailPanel(rightBox, this.rightTree, rightTitle, this.frame);
        // The orientation value 1 is JSplitPane.HORIZONTAL_SPLIT, which puts the two boxes side by
        // side.
        JSplitPane splitPane = new JSplitPane(1, leftBox, rightBox);
        contentPane.add(splitPane, labels[4]);
        JToolBar bottomToolbar = new JToolBar();
        bottomToolbar.setFloatable(false);
        bottomToolbar.add(Box.createHorizontalGlue());
        bottomToolbar.add(Box.createHorizontalStrut(10));
        bottomToolbar.add(new ExpandAction(this));
        bottomToolbar.add(new RemoveAction(this));
        bottomToolbar.add(Box.createHorizontalGlue());
        bottomToolbar.add(session.getRefresher());
        bottomToolbar.add(Box.createHorizontalStrut(10));
        bottomToolbar.add(new RefreshAction(this));
        bottomToolbar.add(ButtonFactory.create(labels[7]));
        SaveAction2 saveAction = new SaveAction2(this);
        bottomToolbar.add(saveAction);
        contentPane.add(bottomToolbar, labels[1]);
        WindowLayout.apply(this.frame);
        // Placed after WindowLayout.apply, so the divider sits at half the frame width as it
        // stands at that point.
        splitPane.setDividerLocation(this.frame.getWidth() / 2);
        WindowStack.show(session, this.frame);
        if (flag != null) {
            Strings.setFlags(new int[1]);
        }
    }

    /**
     * Returns the slot of a TreeLabel user object, or null for anything else. A null or
     * non-TreeLabel object makes the cast or the call throw, and the catch turns that into null.
     */
    private Slot unwrap(Object obj) {
        try {
            return ((TreeLabel)obj).getSlot();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Walks every item in the outline registry and adds the matching pairs to matched. The set
     * ignores duplicates, so calling it again only adds new matches.
     */
    private void matchAll() {
        String flag = RuntimeFlags.get();
        Iterator iterator = this.classes.getAllItems().iterator();

        while(iterator.hasNext()) {
            MindMapNode nodes = (MindMapNode)iterator.next();
            this.matchClass(nodes);
            // A set runtime flag stops the loop after the first pass.
            if (flag != null) {
                break;
            }
        }
    }

    /**
     * Folded nodes are skipped entirely. For each session tag, the node and its slot are both
     * added only when the resolver finds a slot and the registry has a key override for that node
     * and tag.
     */
    private void matchClass(MindMapNode node) {
        String flag = RuntimeFlags.get();
        if (!node.isFolded()) {
            Iterator iterator = this.session.getTags().iterator();

            while(iterator.hasNext()) {
                AssetNode tag = (AssetNode)iterator.next();
                Slot slot = this.resolver.findSlot(node, tag);
                if (slot != null && this.mapping.hasKeyOverride(node, tag)) {
                    this.matched.add(node);
                    this.matched.add(slot);
                }
                if (flag != null) {
                    break;
                }
            }

        }
    }

    /**
     * The root holds ScopeLoader.prefix rather than a ScopeNode, so updateRightSelection skips it
     * through its instanceof check.
     */
    private DefaultMutableTreeNode buildTree() {
        String flag = RuntimeFlags.get();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(ScopeLoader.prefix);
        Iterator iterator = ScopeLoader.getRoots().iterator();

        while(iterator.hasNext()) {
            ScopeNode ban = (ScopeNode)iterator.next();
            // Non-transient roots are left out together with their whole subtree.
            if (ban.isTransient()) {

                root.add(this.buildSubtree(ban));
            }
            if (flag != null) {
                break;
            }
        }

        return root;
    }

    /**
     * Builds the subtree recursively, wrapping each ScopeNode as its tree node's user object. A
     * non-transient child is dropped together with all its descendants, even transient ones.
     */
    private DefaultMutableTreeNode buildSubtree(ScopeNode ban) {
        String flag = RuntimeFlags.get();
        DefaultMutableTreeNode ban2 = new DefaultMutableTreeNode(ban);
        Iterator iterator = ban.getChildren().iterator();

        while(iterator.hasNext()) {
            ScopeNode child = (ScopeNode)iterator.next();
            if (child.isTransient()) {

                ban2.add(this.buildSubtree(child));
            }
            if (flag != null) {
                break;
            }
        }

        return ban2;
    }

    /**
     * The modifier is registered first, so the following hasKeyOverride check can see it and mark
     * the node and slot as matched right away.
     */
    private void addMapping(MindMapNode node, AssetNode tag, ScopeNode ban) {
        this.mapping.addKeyModifier(node, tag, ban);
        Slot slot = this.resolver.findSlot(node, tag);
        if (slot != null && this.mapping.hasKeyOverride(node, tag)) {
            this.matched.add(node);
            this.matched.add(slot);
        }

    }

    private void removeMapping(MindMapNode node, AssetNode tag, ScopeNode ban) {
        this.mapping.removeKeyModifier(node, tag, ban);
    }

    /**
     * Refreshes the session before closing both detail panes, then reports 0 to the callback if
     * there is one and closes the top window of the session's stack.
     */
    private void save() {
        this.session.refreshAll();
        this.leftPane.close();
        this.rightPane.close();
        if (this.callback != null) {
            this.callback.accept(0);
        }

        WindowStack.closeTop(this.session);
    }

    /**
     * Closes both panes and calls commit() on the registry before reporting 1 to the callback, if
     * any, and closing the top window.
     */
    private void discard() {
        this.leftPane.close();
        this.rightPane.close();
        this.mapping.commit();
        if (this.callback != null) {
            this.callback.accept(1);
        }

        WindowStack.closeTop(this.session);
    }

    /**
     * If initialVersion was 5 and the registry now reports 7, this returns true. An equal or lower
     * version returns false.
     */
    private boolean isModified() {
        return !this.readOnly && this.mapping.getLastUpdate() > this.initialVersion;
    }

    private void updateLeftSelection() {
        String flag = RuntimeFlags.get();
        // Clearing first makes the set reflect only the current selection. A null or empty
        // selection leaves it empty.
        this.leftSelection.clear();
        TreePath[] pathsSelected = this.leftTree.getSelectionPaths();
        if (pathsSelected != null && pathsSelected.length != 0) {
            TreePath[] paths = pathsSelected;
            int length = pathsSelected.length;

            for(int index = 0; index < length; ++index) {
                TreePath treePathExpanded = paths[index];
                DefaultMutableTreeNode val = (DefaultMutableTreeNode)treePathExpanded.getLastPathComponent();
                Object obj = val.getUserObject();
                // Rows whose user object yields no slot, such as a non-TreeLabel object, are left
                // out of the selection.
                if (this.unwrap(obj) != null) {
                    this.leftSelection.add(this.unwrap(obj));
                }
                if (flag != null) {
                    break;
                }
            }

        }
    }

    private void updateRightSelection() {
        String flag = RuntimeFlags.get();
        this.rightSelection.clear();
        TreePath[] pathsSelected = this.rightTree.getSelectionPaths();
        // Only rows holding a ScopeNode are collected. The prefix root and any other user objects
        // are ignored.
        if (pathsSelected != null && pathsSelected.length != 0) {
            TreePath[] paths = pathsSelected;
            int length = pathsSelected.length;

            for(int index = 0; index < length; ++index) {
                TreePath treePathExpanded = paths[index];
                DefaultMutableTreeNode val = (DefaultMutableTreeNode)treePathExpanded.getLastPathComponent();
                Object obj = val.getUserObject();
                if (obj instanceof ScopeNode) {
                    this.rightSelection.add((ScopeNode) obj);
                }
                if (flag != null) {
                    break;
                }
            }

        }
    }

    Window getWindow() {
        return this.frame;
    }

    /**
     * The static accessors below forward to the instance. Getters hand back the live field, so
     * callers of the selection getters see every later clear and refill.
     */
    static void refreshRightSelection(MatchWindow tmw) {
        tmw.updateRightSelection();
    }

    static BaseTree getLeftTree(MatchWindow tmw) {
        return tmw.leftTree;
    }

    static OutlineTree getClasses(MatchWindow tmw) {
        return tmw.classes;
    }

    static DocumentViewer getSession(MatchWindow tmw) {
        return tmw.session;
    }

    static Set getRightSelection(MatchWindow tmw) {
        return tmw.rightSelection;
    }

    static ModifierRegistry getMapping(MatchWindow tmw) {
        return tmw.mapping;
    }

    static TileCache getResolver(MatchWindow tmw) {
        return tmw.resolver;
    }

    static void refreshLeftSelection(MatchWindow tmw) {
        tmw.updateLeftSelection();
    }

    static BaseTree getRightTree(MatchWindow tmw) {
        return tmw.rightTree;
    }

    static Set getLeftSelection(MatchWindow tmw) {
        return tmw.leftSelection;
    }

    /**
     * Returns the value of readOnly.
     */
    static boolean isEditable(MatchWindow tmw) {
        return tmw.readOnly;
    }

    static void addMappingOf(MatchWindow tmw, MindMapNode node, AssetNode tag, ScopeNode ban) {
        tmw.addMapping(node, tag, ban);
    }

    static Slot unwrapObject(MatchWindow tmw, Object obj) {
        return tmw.unwrap(obj);
    }

    static void matchAllClasses(MatchWindow tmw) {
        tmw.matchAll();
    }

    static void removeMappingOf(MatchWindow tmw, MindMapNode node, AssetNode tag, ScopeNode ban) {
        tmw.removeMapping(node, tag, ban);
    }

    static void saveChanges(MatchWindow tmw) {
        tmw.save();
    }

    static boolean checkModified(MatchWindow tmw) {
        return tmw.isModified();
    }

    static JFrame getFrame(MatchWindow tmw) {
        return tmw.frame;
    }

    static String getTitle(MatchWindow tmw) {
        return tmw.title;
    }

    static void discardChanges(MatchWindow tmw) {
        tmw.discard();
    }
}
