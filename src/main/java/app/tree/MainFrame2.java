/*
 * Builds an editing window with two trees side by side, where leaf items chosen on the left are
 * linked to leaf items chosen on the right, or unlinked, with every change kept in one undo
 * history. Selections become sets of leaves (updateLeftSelection, updateRightSelection), connect
 * and disconnect pair those leaves up, and linkPair applies and records each pair's change.
 * Dialogs opened through showView are kept in fields and fed again from the left tree on each
 * selection or expansion change. Closing either keeps the edits or undoes all of them first, then
 * reports 0 or 1 to the close listener.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

/**
 * Implements the owner interfaces so the undo and redo buttons call back into undoByAction and
 * redoByAction.
 */
public final class MainFrame2 implements UndoAction.Owner, RedoAction.Owner {

    private final JFrame frame;
    private final DocumentViewer app;
    /**
     * True when the application does not allow editing; then undo, redo and the first three tool
     * buttons stay off the toolbar and canUndo reports false.
     */
    private final boolean readOnly;

    private final OutlineTree prefs;

    private ObjectTreeModel leftModel;
    private ExpandableTree leftTree;
    /**
     * Left selection as of the last updateLeftSelection, kept so refreshSelection can reselect the
     * same values after the tree is expanded again; null when nothing was selected.
     */
    private TreePath[] selectedPaths;
    /**
     * Leaf nodes under the MethodNode rows selected on the left, rebuilt from scratch by each
     * updateLeftSelection.
     */
    private final Set<MindMapNode> selectedLeft = new HashSet();
    /**
     * Existing links, taken from the InheritedNode rows selected on the left; removeSelectedLinks
     * removes these.
     */
    private final Set<WeightedSplit> selectedItems = new HashSet();

    private ExpandableTree rightTree;
    /**
     * Leaf nodes under the ClassNode and MethodNode rows selected on the right; the right tree has
     * no selection listener, so this is filled only when linkSelected runs.
     */
    private final Set<MindMapNode> selectedRight = new HashSet();

    /**
     * Null until showView's default case opens it; linkPair redraws it and finish refreshes it
     * when it exists.
     */
    private GraphView2 graphView = null;

    /**
     * The view dialogs are built lazily by showView and kept for reuse; each update method returns
     * early while its dialog is still null.
     */
    private GraphDialog leftActions = null;
    private GraphDialog rightActions = null;
    private ZoomDialog2 treeActions = null;
    /**
     * Package-visible because TreeSelectionHandler6 reads it and pushes the selected value into it
     * directly.
     */
    ToolDialog listSink = null;

    private ZoomDialog2 extraActions = null;

    private TreeRenderer leftRenderer;
    private TreeRenderer rightRenderer;

    /**
     * Holds every link change made in this window; closeDiscarding unwinds it completely.
     */
    private final UndoHistory undoManager = new UndoHistory();

    private TextInputDialog leftSummary;
    private TextInputDialog rightSummary;

    private final String windowTitle;
    private final IndexCallback closeListener;

    /**
     * Eighteen strings filled once by the static block below and used as menu titles, layout
     * constraints, format patterns and translation keys.
     */
    private static final String[] labels;

    static {
        // The second call starts at the count the first one returns, so both packed sources fill
        // one array, each with its own key.
        String[] decoded = new String[18];
        int count = decodeInto(decoded, 0, "", 38);
        decodeInto(decoded, count, "", 24);
        labels = decoded;
    }

    // Each chunk of the packed data is preceded by its length; the first chunk is 5 long.
    private static int decodeInto(String[] target, int count, String packed, int key) {
        int chunkLength = 5;
        // pos starts at -1 because each pass increments it first: the first chunk is read from 0
        // to 4, pos += 5 then lands on the length character at 5, and the next pass steps past it
        // to 6 and reads that many characters.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // Each character is XORed with the key combined with one of seven masks picked by
                // its position in the chunk, so the masks repeat every seven characters.
                switch (i % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            // Interned so equal decoded strings share one instance.
            target[count++] = new String(chars).intern();
            pos += chunkLength;
            // Stops once the chunk just read reaches the end of the data and returns the next free
            // index of the array.
            if (pos >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    /**
     * Builds the menus, both tree panels and the toolbar, then sizes and shows the window and
     * reads the registry last.
     */
    public MainFrame2(
            DocumentViewer app,
            IndexCallback closeListener,
            String tabTitle,
            GraphicsConfiguration gc
    ) {
        this.closeListener = closeListener;
        this.app = app;
        // readOnly is the negation of the application's permission and later decides which toolbar
        // buttons appear and whether canUndo can be true.
        this.readOnly = !DocumentViewer.isAllowed(app);
        this.windowTitle = tabTitle;

        frame = Strings.createFrame(windowTitle, gc);
        // The close button does nothing by itself; the window event goes to CloseConfirmListener23
        // instead.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new CloseConfirmListener23(this, null));
        Container contentPane = frame.getContentPane();

        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        FileAction1 closeAction = new FileAction1(this);
        FileAction2 discardAction = new FileAction2(this);
        FileAction3 printAction = new FileAction3(this);

        JMenu fileMenu = new JMenu(Strings.localize(labels[5], CaseMode.Sentence));
        menuBar.add(fileMenu);
        fileMenu.add(closeAction);
        fileMenu.add(discardAction);
        fileMenu.add(printAction);

        JMenu editMenu = new JMenu(Strings.localize(labels[11], CaseMode.Sentence));
        menuBar.add(editMenu);
        editMenu.add(new EditAction1(this));
        editMenu.add(new EditAction2(this));
        editMenu.add(new EditAction3(this));

        JMenu viewMenu = new JMenu(Strings.localize(labels[13], CaseMode.Sentence));
        menuBar.add(viewMenu);
        viewMenu.add(new ViewAction1(this));

        JPanel leftPanel = buildLeftPanel();
        JPanel rightPanel = buildRightPanel();

        JSplitPane splitPane = new JSplitPane(
                JSplitPane.HORIZONTAL_SPLIT,
                leftPanel,
                rightPanel
        );
        contentPane.add(splitPane, labels[1]);

        JToolBar actionBar = new JToolBar();
        actionBar.setFloatable(false);
        actionBar.add(Box.createHorizontalGlue());

        UndoAction undoButton = new UndoAction(this);
        RedoAction redoButton = new RedoAction(this);
        // The buttons are registered with the history even in read-only mode, where they are never
        // placed on the toolbar.
        undoManager.setActions(undoButton, redoButton);

        if (!readOnly) {
            actionBar.add(undoButton);
            actionBar.add(redoButton);
            actionBar.add(Box.createHorizontalStrut(10));
            actionBar.add(new ToolAction1(this));
            actionBar.add(new ToolAction2(this));
            actionBar.add(new ToolAction3(this));
            actionBar.add(Box.createHorizontalGlue());
        }

        actionBar.add(new ToolAction4(this));
        actionBar.add(new ToolAction5(this));
        actionBar.add(new ToolAction6(this));
        actionBar.add(new ToolAction7(this));
        actionBar.add(new ToolAction8(this));
        actionBar.add(new ToolAction9(this));
        actionBar.add(Box.createHorizontalGlue());
        actionBar.add(Box.createHorizontalStrut(10));

        actionBar.add(app.getRefresher());
        actionBar.add(Box.createHorizontalStrut(10));
        actionBar.add(new ToolAction10(this));
        actionBar.add(ButtonFactory.create(labels[8]));
        actionBar.add(new ToolAction11(this));

        contentPane.add(actionBar, labels[9]);

        WindowLayout.arrange(frame);
        // The divider is placed after WindowLayout.arrange has sized the frame, so half of its
        // width splits the window evenly; a frame not yet sized would report a width of 0.
        splitPane.setDividerLocation(frame.getWidth() / 2);
        WindowStack.show(app, frame);

        prefs = app.getRegistry();
    }

    /**
     * Creates the editable left tree with an AllowAllFilter and wires its selection listener,
     * which updates the open views, its expansion listener, which rebuilds the list view, and its
     * context menu.
     */
    private JPanel buildLeftPanel() {
        leftModel = new ObjectTreeModel(app, new AllowAllFilter(null));
        Map index = ((RootNode2) leftModel.getRoot()).getIndex();

        leftTree = new ExpandableTree(leftModel);
        leftRenderer = new TreeRenderer();
        leftRenderer.setHighlightColors(Color.BLACK, Legend.lightBlueColor);
        leftTree.setCellRenderer(leftRenderer);

        leftTree.addTreeSelectionListener(new TreeSelectionHandler6(this, null));
        leftTree.addTreeExpansionListener(new TreeExpansionHandler(this, null));

        ContextMenu leftMenu = new ContextMenu(app, leftTree);
        leftMenu.setMenuBuilder(new ContextMenuBuilder(this));
        leftTree.addMouseListener(leftMenu);

        // Registered so rows can show tooltips; finish unregisters the tree when the window
        // closes.
        ToolTipManager.sharedInstance().registerComponent(leftTree);
        leftTree.expandToRowCount();

        FilterField leftFilter = new FilterField(1, 1);
        leftFilter.setMaximumSize(leftFilter.getPreferredSize());
        // Typing in the filter field is handed to SelectionSyncListener3 for this tree.
        leftFilter.addListener(new SelectionSyncListener3(leftFilter, leftTree, null, null));

        JPanel panel = new JPanel(new BorderLayout());
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new JLabel(leftTitle));
        toolBar.add(Box.createHorizontalStrut(3));
        toolBar.add(new FilterToolBarItem(leftTree, null, leftFilter));
        toolBar.add(leftFilter);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new LeftPanelAction(this));

        panel.add(toolBar, labels[0]);
        panel.add(new JScrollPane(leftTree), labels[1]);

        // The summary dialog gets every registry item and the index of the left root node.
        leftSummary = new TextInputDialog(
                panel,
                leftTree,
                app.getRegistry().getAllItems(),
                index,
                String.format(labels[3],
                        Strings.translate(labels[16]),
                        Strings.translate(labels[15])
                ),
                frame
        );

        return panel;
    }

    /**
     * Builds the right tree like the left one but with a null filter and without selection,
     * expansion or context-menu listeners.
     */
    private JPanel buildRightPanel() {
        ObjectTreeModel rightModel = new ObjectTreeModel(app, null);
        Map rightIndex = ((RootNode2) rightModel.getRoot()).getIndex();

        rightTree = new ExpandableTree(rightModel);
        rightRenderer = new TreeRenderer();
        rightRenderer.setHighlightColors(Color.BLACK, Legend.lightRedColor);
        rightTree.setCellRenderer(rightRenderer);
        rightTree.expandToRowCount();

        FilterField rightFilter = new FilterField(1, 1);
        rightFilter.setMaximumSize(rightFilter.getPreferredSize());
        rightFilter.addListener(new SelectionSyncListener3(rightFilter, rightTree, null));

        JPanel panel = new JPanel(new BorderLayout());
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new JLabel(rightTitle));
        toolBar.add(Box.createHorizontalStrut(3));
        toolBar.add(new FilterToolBarItem(rightTree, null, rightFilter));
        toolBar.add(rightFilter);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new RightPanelAction(this));

        panel.add(toolBar, labels[12]);
        panel.add(new JScrollPane(rightTree), labels[6]);

        rightSummary = new TextInputDialog(
                panel,
                rightTree,
                app.getRegistry().getAllItems(),
                rightIndex,
                String.format(labels[14],
                        Strings.translate(labels[4]),
                        Strings.translate(labels[10])
                ),
                frame
        );

        return panel;
    }

    /**
     * Static initialisers run in textual order, so the block above has already filled labels when
     * these are computed; placing these before it would read a null array.
     */
    private static final String leftTitle = Strings.translate(labels[2]).toUpperCase();
    private static final String rightTitle = Strings.translate(labels[17]).toUpperCase();

    /**
     * Links every leaf under from to every leaf under to with weight 100; for example from with
     * leaves a and b and to with leaves x and y gives four linkPair calls: a-x, a-y, b-x, b-y.
     */
    public void connect(MindMapNode from, MindMapNode to) {
        Iterator leftLeaves = leavesOf(from).iterator();
        while (leftLeaves.hasNext()) {
            MindMapNode left = (MindMapNode) leftLeaves.next();
            // The right leaf set is computed again for each left leaf.
            Iterator rightLeaves = leavesOf(to).iterator();
            while (rightLeaves.hasNext()) {
                MindMapNode right = (MindMapNode) rightLeaves.next();
                linkPair(left, right, 100);
            }
        }
    }

    /**
     * A node without children yields a set holding just itself; a leaf reached twice is kept once.
     */
    private Set<MindMapNode> leavesOf(MindMapNode node) {
        Set result = new HashSet();
        collectLeaves(result, node);
        return result;
    }

    private void collectLeaves(Set<MindMapNode> collector, MindMapNode node) {
        if (node.hasChildren()) {
            Iterator kids = node.getChildren().iterator();
            while (kids.hasNext()) {
                collectLeaves(collector, (MindMapNode) kids.next());
            }
        } else {
            collector.add(node);
        }
    }

    /**
     * Same pairwise walk as connect, but weight 0 removes each leaf-to-leaf link.
     */
    public void disconnect(MindMapNode from, MindMapNode to) {
        Iterator leftLeaves = leavesOf(from).iterator();
        while (leftLeaves.hasNext()) {
            MindMapNode left = (MindMapNode) leftLeaves.next();
            Iterator rightLeaves = leavesOf(to).iterator();
            while (rightLeaves.hasNext()) {
                MindMapNode right = (MindMapNode) rightLeaves.next();
                linkPair(left, right, 0);
            }
        }
    }

    /**
     * Applies one change between two leaves, where weight 100 adds a link and 0 removes one, and
     * records it in the undo history.
     */
    private void linkPair(MindMapNode left, MindMapNode right, int weight) {
        // Links exist only between leaves; a pair where either side has children is ignored and
        // leaves no undo entry.
        if (left.hasChildren() || right.hasChildren()) {
            return;
        }

        // Adding a link that already exists is skipped, so repeated linking makes no duplicate
        // link and no undo entry.
        if (weight == 100 && left.getLinkFor(right) != null) {
            return;
        }

        // The edit is added before the change and given the link state before it (setOnFirst) and
        // after it (setOnSecond).
        LinkUndoable pair = new LinkUndoable(left, right);
        undoManager.addEdit(pair);
        pair.setOnFirst(left.getLinkFor(right));

        if (weight == 0) {
            left.removeLinkTo(right);
        } else {
            // In mode 0 no check runs; otherwise any text from the audit is shown, and in mode 2
            // the link is refused after the message while other modes go on to add it.
            if (app.getStatus().getMode() != 0) {
                String issue = app.getAudit().describe(left, right);
                if (issue.length() > 0) {
                    MessageDialogs.showInfoInOwner(app, Strings.translate(labels[7]), issue);
                    if (app.getStatus().getMode() == 2) {
                        return;
                    }
                }
            }

            // create can return null, and then no link is added.
            WeightedSplit split = WeightedSplit.create(left, right);
            if (split != null) {
                split.setAll(weight);
                left.addLinkObject(split);
            }
        }

        pair.setOnSecond(left.getLinkFor(right));

        if (graphView != null) {
            graphView.redraw();
        }
    }

    /**
     * Keeps all edits: frees both summary dialogs, reports 0 to the close listener and refreshes
     * the application.
     */
    private void close() {
        if (leftSummary != null) {
            leftSummary.dispose();
        }
        if (rightSummary != null) {
            rightSummary.dispose();
        }
        finish(0);
        app.refreshAll();
    }

    /**
     * Every edit is undone before finish, so the graph view refresh and the close listener already
     * see the state from before this window; the listener gets 1.
     */
    private void closeDiscarding() {
        if (leftSummary != null) {
            leftSummary.dispose();
        }
        if (rightSummary != null) {
            rightSummary.dispose();
        }
        while (undoManager.canUndo()) {
            undoManager.undo();
        }
        finish(1);
        app.refreshAll();
    }

    private boolean canUndo() {
        return !readOnly && undoManager.canUndo();
    }

    /**
     * Shared end of both close paths: unregisters the tree set up in buildLeftPanel, refreshes the
     * graph view, passes result on, then closes the application's topmost window.
     */
    private void finish(int result) {
        ToolTipManager.sharedInstance().unregisterComponent(leftTree);
        if (graphView != null) {
            graphView.refresh();
        }
        if (closeListener != null) {
            closeListener.accept(result);
        }
        WindowStack.closeTop(app);
    }

    /**
     * Rebuilds both left sets from the current selection; with no selection both stay empty and
     * selectedPaths becomes null.
     */
    private void updateLeftSelection() {
        selectedLeft.clear();
        selectedItems.clear();
        this.selectedPaths = leftTree.getSelectionPaths();
        if (selectedPaths == null) {
            return;
        }

        for (int i = 0; i < selectedPaths.length; ++i) {
            BaseNode tn = (BaseNode) selectedPaths[i].getLastPathComponent();
            if (tn instanceof MethodNode) {
                collectNode(selectedLeft, (MethodNode) tn);
            }
            if (tn instanceof InheritedNode) {
                selectedItems.add((WeightedSplit) tn.getValue());
            }
        }
    }

    /**
     * ClassNode rows add the leaves of every node in their group, MethodNode rows add the leaves
     * of their own node, and other row types add nothing.
     */
    private void updateRightSelection() {
        selectedRight.clear();
        TreePath[] paths = rightTree.getSelectionPaths();
        if (paths == null) {
            return;
        }

        for (int i = 0; i < paths.length; ++i) {
            BaseNode tn = (BaseNode) paths[i].getLastPathComponent();
            if (tn instanceof ClassNode) {
                collectGroup(selectedRight, (ClassNode) tn);
            }
            if (tn instanceof MethodNode) {
                collectNode(selectedRight, (MethodNode) tn);
            }
        }
    }

    private void collectNode(Set<MindMapNode> set, MethodNode node) {
        addLeaves(set, (MindMapNode) node.getValue());
    }

    private void collectGroup(Set<MindMapNode> index, ClassNode entry) {
        NamedElement group = (NamedElement) entry.getValue();
        Iterator it = group.getNodes().iterator();
        while (it.hasNext()) {
            addLeaves(index, (MindMapNode) it.next());
        }
    }

    /**
     * Same recursive walk as collectLeaves, adding into the given set.
     */
    private void addLeaves(Set<MindMapNode> target, MindMapNode node) {
        if (!node.hasChildren()) {
            target.add(node);
            return;
        }
        Iterator it = node.getChildren().iterator();
        while (it.hasNext()) {
            addLeaves(target, (MindMapNode) it.next());
        }
    }

    /**
     * Reselects each earlier row by its value; selectedPaths must be non-null, which linkSelected
     * ensures by returning while selectedLeft is empty.
     */
    private void refreshSelection() {
        for (int i = 0; i < selectedPaths.length; ++i) {
            BaseNode tn = (BaseNode) selectedPaths[i].getLastPathComponent();
            leftTree.selectNode(tn.getValue());
        }
    }

    /**
     * Hands the link graph the values of the left selection; an empty selection, or one that
     * includes the root row, makes it refresh instead.
     */
    void updateLeftActions() {
        if (leftActions == null) {
            return;
        }

        TreePath[] selection = leftTree.getSelectionPaths();
        if (selection == null || selection.length == 0) {
            leftActions.refresh();
            return;
        }

        List values = new ArrayList();
        for (int i = 0; i < selection.length; ++i) {
            BaseNode tn = (BaseNode) selection[i].getLastPathComponent();
            if (tn instanceof RootNode2) {
                leftActions.refresh();
                return;
            }
            values.add(tn.getValue());
        }
        leftActions.setNodes(values);
    }

    /**
     * Works like updateLeftActions for the source graph dialog, and it too reads the left tree's
     * selection.
     */
    void updateRightActions() {
        if (rightActions == null) {
            return;
        }

        TreePath[] selection = leftTree.getSelectionPaths();
        if (selection == null || selection.length == 0) {
            rightActions.refresh();
            return;
        }

        List values = new ArrayList();
        for (int i = 0; i < selection.length; ++i) {
            BaseNode tn = (BaseNode) selection[i].getLastPathComponent();
            if (tn instanceof RootNode2) {
                rightActions.refresh();
                return;
            }
            values.add(tn.getValue());
        }
        rightActions.setNodes(values);
    }

    /**
     * Same rule for the layers view, which receives the values through showItems.
     */
    void updateTreeActions() {
        if (treeActions == null) {
            return;
        }

        TreePath[] selection = leftTree.getSelectionPaths();
        if (selection == null || selection.length == 0) {
            treeActions.refresh();
            return;
        }

        List values = new ArrayList();
        for (int i = 0; i < selection.length; ++i) {
            BaseNode tn = (BaseNode) selection[i].getLastPathComponent();
            if (tn instanceof RootNode2) {
                treeActions.refresh();
                return;
            }
            values.add(tn.getValue());
        }
        treeActions.showItems(values);
    }

    /**
     * Builds a graph from the left tree's visible rows for the list view: row 0 is skipped, a
     * NamedElement row counts only while collapsed, and each MindMapNode row counts.
     */
    void collectVisibleRows() {
        if (listSink == null) {
            return;
        }
        List entries = new ArrayList(leftTree.getRowCount());
        for (int i = 1; i < leftTree.getRowCount(); ++i) {
            TreePath tp = leftTree.getPathForRow(i);
            BaseNode tn = (BaseNode) tp.getLastPathComponent();
            Object value = tn.getValue();
            // For example a collapsed group G holding a and b gives one entry for G; once G is
            // expanded its rows a and b are visible and give two entries instead.
            if (value instanceof NamedElement && !leftTree.isExpanded(tp)) {
                entries.add(new GraphNode((NamedElement) value));
            }
            if (value instanceof MindMapNode) {
                entries.add(new GraphNode((MindMapNode) value));
            }
        }
        Graph entry = new Graph(entries);
        listSink.setItems(entry);
    }

    public UndoHistory getUndoManager() {
        return undoManager;
    }

    /**
     * Expands every row of the left tree after an edit so the changed links show.
     */
    public void refresh() {
        leftTree.expandAll();
    }

    @Override
    public void undoByAction(ActionEvent e) {
        undoManager.undo();
    }

    @Override
    public void redoByAction(ActionEvent e) {
        undoManager.redo();
    }

    /**
     * The static helpers from here on give other classes in the package access to the frame's
     * private members.
     */
    static boolean canUndoOf(MainFrame2 frame) {
        return frame.canUndo();
    }

    static void callClose(MainFrame2 frame) {
        frame.close();
    }

    static void callCloseDiscarding(MainFrame2 frame) {
        frame.closeDiscarding();
    }

    static String getWindowTitle(MainFrame2 frame) {
        return frame.windowTitle;
    }

    static JFrame getFrame(MainFrame2 frame) {
        return frame.frame;
    }

    static boolean isReadOnly(MainFrame2 frame) {
        return frame.readOnly;
    }

    static ExpandableTree getRightTree(MainFrame2 frame) {
        return frame.rightTree;
    }

    /**
     * Links (or unlinks) each item selected in the left tree with each item selected in the
     * right tree, leaf by leaf, as one step to undo; nothing happens unless both trees have a
     * selection.
     */
    static void linkSelected(MainFrame2 frame, boolean link) {
        // Both selections are read from the trees now, since the right tree reports no changes as
        // they happen.
        frame.updateLeftSelection();
        frame.updateRightSelection();
        if (frame.selectedLeft.isEmpty() || frame.selectedRight.isEmpty()) {
            return;
        }
        // Opens a group in the history so that all the edits from the leaf pairs below are undone
        // as one.
        frame.undoManager.startGroup();
        for (MindMapNode left : frame.selectedLeft) {
            for (MindMapNode right : frame.selectedRight) {
                if (link) {
                    frame.connect(left, right);
                } else {
                    frame.disconnect(left, right);
                }
            }
        }
        // Refresh first, then reselect the left rows by value; selectedPaths is non-null here
        // because selectedLeft is non-empty.
        frame.refresh();
        frame.refreshSelection();
    }

    /** Removes the links selected in the left tree, as one step to undo. */
    static void removeSelectedLinks(MainFrame2 frame) {
        frame.updateLeftSelection();
        if (frame.selectedItems.isEmpty()) {
            return;
        }
        frame.undoManager.startGroup();
        // Each link goes through linkPair with weight 0, so its removal is recorded like any other
        // edit; a link whose ends have children is skipped there.
        for (WeightedSplit split : new ArrayList<WeightedSplit>(frame.selectedItems)) {
            frame.linkPair(split.getSource(), split.getTarget(), 0);
        }
        frame.refresh();
    }

    /** The views the frame opens from its toolbar, in the order of the toolbar's buttons. */
    static final int LINK_GRAPH = 0, SOURCE_GRAPH = 1, LAYERS = 2, DEPENDENCIES = 3, OVERVIEW = 4, GROUPS = 5;

    /**
     * Opens one of the frame's views, or shows it again when it is open, and hands it what is
     * selected in the left tree; the views follow the selection from then on.
     */
    static void showView(MainFrame2 frame, int view, String title) {
        DocumentViewer app = frame.app;
        JFrame owner = frame.frame;
        switch (view) {
            case LINK_GRAPH:
            case SOURCE_GRAPH:
                // Both graph views share one path; the link graph uses GraphView mode 0, the
                // source graph mode 2, and each is kept in its own field.
                GraphDialog dialog = view == LINK_GRAPH ? frame.leftActions : frame.rightActions;
                if (dialog == null) {
                    dialog = new GraphDialog(app, title, owner, new GraphView(app, frame, view == LINK_GRAPH ? 0 : 2));
                } else {
                    dialog.setVisible(true);
                }
                // The dialog is stored in its field before the update call, so updateLeftActions
                // or updateRightActions finds it non-null and feeds it.
                if (view == LINK_GRAPH) {
                    frame.leftActions = dialog;
                    frame.updateLeftActions();
                } else {
                    frame.rightActions = dialog;
                    frame.updateRightActions();
                }
                break;
            case LAYERS:
                if (frame.treeActions == null) {
                    frame.treeActions = new ZoomDialog2(app, title, owner);
                } else {
                    frame.treeActions.setDialogVisible(true);
                }
                frame.updateTreeActions();
                break;
            case DEPENDENCIES:
                if (frame.listSink == null) {
                    frame.listSink = new ToolDialog(app, title, owner);
                } else {
                    frame.listSink.setDialogVisible(true);
                }
                // The list is rebuilt from the visible rows each time this view is opened.
                frame.collectVisibleRows();
                break;
            case OVERVIEW:
                if (frame.extraActions == null) {
                    frame.extraActions = new ZoomDialog2(app, title, owner, frame);
                } else {
                    frame.extraActions.setVisible(true);
                }
                break;
            // GROUPS and any other value land here.
            default:
                if (frame.graphView == null) {
                    frame.graphView = new GraphView2(app, title, owner);
                }
                frame.graphView.setVisible2(true);
                break;
        }
    }

    /**
     * Opens a diagram of the items selected in the left tree (of all items when none is), with
     * the links among them; its boxes can be dragged.
     */
    static void showDiagram(MainFrame2 frame, String title) {
        frame.updateLeftSelection();
        // The selected leaves are copied, so later selection updates do not alter the diagram's
        // set; a new diagram is built on each call rather than reused.
        Set<MindMapNode> shown = new HashSet<MindMapNode>(frame.selectedLeft);
        if (shown.isEmpty()) {
            shown.addAll(frame.app.getRegistry().getAllItems());
        }
        GraphLayout diagram = new GraphLayout(frame.app, title, frame.frame);
        diagram.updateNodes(shown);
        diagram.relayout();
        diagram.setVisible3(true);
    }

    static ExpandableTree getLeftTree(MainFrame2 frame) {
        return frame.leftTree;
    }

    static ObjectTreeModel getLeftModel(MainFrame2 frame) {
        return frame.leftModel;
    }
}
