/*
 * Shows a project's outline (groups, their items and nested items) as an editable Swing tree in
 * its own frame, with menus, key bindings, drag and drop and a search toolbar. The constructor
 * saves the project, builds the tree model from it and wires every action, which reads and changes
 * the window through the static accessors and helpers further down. Edits go through the
 * DefaultTreeModel, whose TreeModelSync listener carries them to the project, and each change ends
 * with run(), which marks the window active. Closing ends in shutdown(), which keeps the edits and
 * notifies the listener with 0, or finish(), which restores the project and notifies it with 1.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Acts as the Task whose isReady/run pair tracks whether the tree was changed, and as the owner
 * that PrintAction and ZoomAction call back into for printing and scaling the tree.
 */
public class ExplorerWindow implements Task, PrintAction.Owner, ZoomAction.Owner {
    private static final String defaultTitle;
    private static final String defaultSubtitle;
    private static final String[] defaultTitles;
    private static final String[] strings;

    /**
     * Viewer settings; DocumentViewer.isAllowed(config) is checked again and again to decide which
     * menus, bindings, toolbar parts and shutdown steps exist.
     */
    private final DocumentViewer config;
    private final OutlineTree project;
    /**
     * Fixed at construction as the inverse of DocumentViewer.isAllowed(config).
     */
    private final boolean readOnly;
    private JFrame frame;
    private String title;
    private final IndexCallback listener;
    private DefaultTreeModel treeModel;
    private BaseTree tree;
    /**
     * Starts false and is set only by run(); together with isAllowed it gives isReady().
     */
    private boolean active;
    private final ImportAction3 openAction;
    private final SaveAction6 saveAction;
    private final CloseAction3 closeAction;
    private final AddNodeAction actionOn;
    private final AddNodeAction actionOff;
    private final PrintAction printAction;
    private final CopyAction2 copyAction;
    private final PasteAction pasteAction;
    private final CutAction cutAction;
    private final DeleteAction6 deleteAction;
    private final ZoomAction zoomInAction;
    private final ZoomAction zoomOutAction;
    private final SearchAction moveUpAction;
    private final MoveAction3 moveDownAction;
    /**
     * Despite its name this list is the window's clipboard: copySelected fills it and pasteInto
     * reads it.
     */
    private final List<MindMapNode> pendingEvents;
    private final HelpAction2 helpAction;
    private final AboutAction aboutAction;
    private final SettingsAction2 settingsAction;
    private DetailPanel treeView;
    private FilterField searchField;
    private final DescriptionBuilder2 undoHistory;
    /**
     * The shared ToolTipManager dismiss delay from before this window changed it, put back by both
     * shutdown() and finish().
     */
    private int savedDismissDelay;

    // Decodes the string table: two blobs of length-prefixed, XOR-masked chunks.
    static {
        final String[] decoded = new String[28];
        final int[] mask = {33, 6, 55, 91, 54, 114, 75};
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 5;
        int position = -1;
        int key = 25;
        boolean secondBlob = false;
        while (true) {
            position++;
            final char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
                // The character just past a chunk gives the next chunk's length; position is left
                // one before that chunk, because the loop's first step advances it.
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // After the first blob is used up the same loop runs once more over the second blob,
            // with chunk length 4 and key 28; the flag makes the next exhaustion end the loop.
            blob = "";
            blobLength = blob.length();
            chunkLength = 4;
            position = -1;
            key = 28;
            secondBlob = true;
        }
        strings = decoded;
        // Entries 14 and 22 are localized once, and getDefaultTitles() hands out this pair.
        defaultTitle = Strings.localize(strings[14]);
        defaultSubtitle = Strings.localize(strings[22]);
        defaultTitles = new String[]{defaultTitle, defaultSubtitle};
    }

    public ExplorerWindow(final DocumentViewer config, final IndexCallback listener, final String title, final GraphicsConfiguration configuration) {
        // The clipboard and history are created before anything that can throw, so they exist even
        // when building the frame fails.
        this.pendingEvents = new ArrayList<MindMapNode>();
        this.undoHistory = new DescriptionBuilder2();
        this.config = config;
        this.project = config.getRegistry();
        this.listener = listener;
        // Each action gets this window and reaches its state through the static accessors below;
        // the local ones are only put into menus or bindings and are not kept.
        this.readOnly = !DocumentViewer.isAllowed(config);
        final NewAction newAction = new NewAction(this);
        this.openAction = new ImportAction3(this);
        this.saveAction = new SaveAction6(this);
        this.closeAction = new CloseAction3(this);
        this.actionOff = new AddNodeAction(this, false);
        this.actionOn = new AddNodeAction(this, true);
        this.printAction = new PrintAction(this);
        this.copyAction = new CopyAction2(this);
        this.pasteAction = new PasteAction(this);
        this.cutAction = new CutAction(this);
        this.deleteAction = new DeleteAction6(this);
        this.zoomInAction = new ZoomAction(this, true);
        this.zoomOutAction = new ZoomAction(this, false);
        this.moveUpAction = new SearchAction(this);
        this.moveDownAction = new MoveAction3(this);
        final MergeNodesAction mergeAction = new MergeNodesAction(this);
        this.helpAction = new HelpAction2(this);
        this.aboutAction = new AboutAction(this);
        this.settingsAction = new SettingsAction2(this);
        final ExportAction4 exportAction1 = new ExportAction4(this, ExplorerWindow.strings[1]);
        final ExportAction4 exportAction2 = new ExportAction4(this, ExplorerWindow.strings[7]);
        final ExportAction4 exportAction3 = new ExportAction4(this, ExplorerWindow.strings[10]);
        final KeyActionA keyActionA = new KeyActionA(this);
        final RefreshAction4 refreshAction = new RefreshAction4(this);
        final KeyAction keyAction = new KeyAction(this);
        final MoveNodeAction moveNodeAction = new MoveNodeAction(this);
        final KeyActionC keyActionC = new KeyActionC(this);
        try {
            // The project is saved before the tree is built; finish() later calls restore() on it,
            // which is how leaving by that path discards the edits.
            this.project.save();
            this.active = false;
            this.title = title;
            this.frame = Strings.createFrame(this.title, configuration);
            // Closing the frame does nothing by itself, so the window listener decides between the
            // two ways out instead of the frame just vanishing.
            this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            this.frame.addWindowListener(new CloseConfirmListener22(this, null));
            final Container contentPane = this.frame.getContentPane();
            final JMenuBar menuBar = new JMenuBar();
            this.frame.setJMenuBar(menuBar);
            final JMenu fileMenu = new JMenu(Strings.localize(ExplorerWindow.strings[21], TextStyle2.Sentence));
            menuBar.add(fileMenu);
            // Menu entries that change the project are added only when the viewer allows it; save,
            // copy, merge, paste, view and layout entries are always present.
            if (DocumentViewer.isAllowed(config)) {
                fileMenu.add(newAction);
                fileMenu.add(this.openAction);
            }
            fileMenu.add(this.saveAction);
            if (DocumentViewer.isAllowed(config)) {
                fileMenu.add(this.closeAction);
            }
            final JMenu editMenu = new JMenu(Strings.localize(ExplorerWindow.strings[4], TextStyle2.Sentence));
            menuBar.add(editMenu);
            if (DocumentViewer.isAllowed(config)) {
                final JMenu addMenu = new JMenu(Strings.localize(ExplorerWindow.strings[3]));
                editMenu.add(addMenu);
                addMenu.add(this.actionOff);
                addMenu.add(this.actionOn);
                addMenu.add(this.printAction);
                if (this.helpAction != null) {
                    editMenu.add(this.helpAction);
                }
                editMenu.add(this.aboutAction);
                editMenu.add(this.settingsAction);
            }
            editMenu.add(this.copyAction);
            editMenu.add(mergeAction);
            editMenu.add(this.pasteAction);
            if (DocumentViewer.isAllowed(config)) {
                editMenu.add(this.cutAction);
                // Delete, the third layout and the second toolbar button also need the paid
                // edition in addition to the viewer's permission.
                if (AppEdition.isPaidMode()) {
                    editMenu.add(this.deleteAction);
                }
            }
            if (DocumentViewer.isAllowed(config)) {
                final JMenu exportMenu = new JMenu(Strings.localize(ExplorerWindow.strings[12]));
                editMenu.add(exportMenu);
                exportMenu.add(exportAction1);
                exportMenu.add(exportAction2);
                exportMenu.add(exportAction3);
            }
            if (DocumentViewer.isAllowed(config)) {
                final JMenu zoomMenu = new JMenu(String.format(ExplorerWindow.strings[5], Strings.localize(ExplorerWindow.strings[9]), Strings.localize(ExplorerWindow.strings[15])));
                editMenu.add(zoomMenu);
                zoomMenu.add(this.zoomInAction);
                zoomMenu.add(this.zoomOutAction);
            }
            if (DocumentViewer.isAllowed(config)) {
                final JMenu moveMenu = new JMenu(Strings.localize(ExplorerWindow.strings[17]));
                editMenu.add(moveMenu);
                moveMenu.add(this.moveUpAction);
                moveMenu.add(this.moveDownAction);
            }
            final JMenu viewMenu = new JMenu(Strings.localize(ExplorerWindow.strings[25], TextStyle2.Sentence));
            menuBar.add(viewMenu);
            viewMenu.add(new ViewMenuItem(this));
            final JMenu layoutMenu = new JMenu(Strings.localize(ExplorerWindow.strings[23], TextStyle2.Sentence));
            menuBar.add(layoutMenu);
            layoutMenu.add(new LayoutAction(this, 0));
            layoutMenu.add(new LayoutAction(this, 1));
            if (AppEdition.isPaidMode()) {
                layoutMenu.add(new LayoutAction(this, 2));
            }
            // The tree is built from a fresh walk of the project, so its rows mirror the project
            // as saved a moment before.
            this.tree = new ExplorerTreeView(this, config, this.buildProjectNode(this.project));
            final ToolTipManager manager = ToolTipManager.sharedInstance();
            // The old dismiss delay is kept before raising it to 600000 ms (ten minutes) so
            // tooltips on tree rows stay up; both exits put the old value back.
            this.savedDismissDelay = manager.getDismissDelay();
            manager.registerComponent(this.tree);
            manager.setDismissDelay(600000);
            if (this.helpAction != null) {
                KeyBindings.bindCopy(this.tree, this.helpAction);
            }
            KeyBindings.bindCut(this.tree, this.aboutAction);
            KeyBindings.bindPaste(this.tree, this.settingsAction);
            // The model is taken from the tree after construction, so every later edit goes
            // through the model the tree actually shows.
            this.treeModel = (DefaultTreeModel) this.tree.getModel();
            // Row 0 is the project's root row, so the window opens with the root selected and the
            // selection-based actions have a target.
            this.tree.addSelectionRow(0);
            this.tree.addMouseListener(new TreeContextMenuListener(this));
            // Model events are mirrored into the project, which is why the edit helpers change
            // only the model and never the project directly.
            this.treeModel.addTreeModelListener(new TreeModelSync(this.project));
            this.tree.setCellRenderer(new TypeAwareTreeCellRenderer(config));
            this.tree.expandVisible();
            final JScrollPane scrollView = new JScrollPane(this.tree);
            this.treeView = new DetailPanel(scrollView, this.tree, Strings.localize(ExplorerWindow.strings[11]), this.frame);
            contentPane.add(scrollView, ExplorerWindow.strings[2]);
            if (DocumentViewer.isAllowed(config)) {
                final KeyStroke keyStroke = KeyStroke.getKeyStroke(ExplorerWindow.strings[19]);
                // The condition 0 is JComponent.WHEN_FOCUSED, so these keys act only while the
                // tree holds the focus.
                this.tree.registerKeyboardAction(keyActionA, ExplorerWindow.strings[17], keyStroke, 0);
                final KeyStroke keyStroke2 = KeyStroke.getKeyStroke(ExplorerWindow.strings[27]);
                this.tree.registerKeyboardAction(refreshAction, ExplorerWindow.strings[24], keyStroke2, 0);
                final KeyStroke keyStroke3 = KeyStroke.getKeyStroke(ExplorerWindow.strings[6]);
                this.tree.registerKeyboardAction(keyAction, ExplorerWindow.strings[26], keyStroke3, 0);
                final KeyStroke keyStroke4 = KeyStroke.getKeyStroke(ExplorerWindow.strings[8]);
                this.tree.registerKeyboardAction(moveNodeAction, ExplorerWindow.strings[13], keyStroke4, 0);
                final KeyStroke keyStroke5 = KeyStroke.getKeyStroke(ExplorerWindow.strings[20]);
                this.tree.registerKeyboardAction(keyActionC, ExplorerWindow.strings[0], keyStroke5, 0);
                final DragState dragState = new DragState(this, this.tree);
                new NodeDragSourceHandler(dragState, 2);
                new TreeDropListener(config, dragState);
            }
            (this.searchField = new FilterField(1, 1)).setMaximumSize(this.searchField.getPreferredSize());
            this.searchField.setSelectionListener(new TableSelectionListener(this.searchField, this.tree));
            final JToolBar toolBar = new JToolBar();
            toolBar.setFloatable(false);
            toolBar.add(new ToolbarLabel(this));
            toolBar.add(this.searchField);
            toolBar.add(new JButton(new ToolbarButtonA(this)));
            if (AppEdition.isPaidMode()) {
                toolBar.add(Box.createHorizontalStrut(5));
                toolBar.add(new JButton(new ToolbarButtonB(this)));
            }
            // The glue pushes everything added after it to the right end of the toolbar.
            toolBar.add(Box.createHorizontalGlue());
            if (DocumentViewer.isAllowed(config)) {
                toolBar.add(new ToolbarGlue(this));
                toolBar.add(Box.createHorizontalStrut(10));
                toolBar.add(config.getRefresher());
                toolBar.add(Box.createHorizontalStrut(10));
            }
            toolBar.add(new ToolbarSpacer(this));
            toolBar.add(ButtonFactory.create(ExplorerWindow.strings[18]));
            if (DocumentViewer.isAllowed(config)) {
                toolBar.add(new ToolbarHelper(this));
            }
            contentPane.add(toolBar, ExplorerWindow.strings[16]);
            WindowLayout.arrange(this.frame);
            WindowStack.show(config, this.frame);
        } catch (Exception ex) {
            // Any failure while building is shown as an error under the window's title; the frame
            // may then be left half built and not shown.
            MessageDialogs.showError(this.title, ex);
        }
    }

    // Each tree walk stops early when BaseNode.getStrings() returns null.
    private DefaultMutableTreeNode buildProjectNode(final OutlineTree project) {
        // Builds the root node for the project and one child per group, each filled by
        // buildGroupNode.
        final String[] strings = BaseNode.getStrings();
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(project);
        for (final NamedElement section : project.getGroups()) {
            if (strings == null) {
                return node;
            }
            node.add(buildGroupNode(section));
            if (strings == null) {
                break;
            }
        }
        return node;
    }

    /**
     * Makes a node for the group and a child for each of its items, taken from getNodes() and cast
     * to MindMapNode.
     */
    private MutableTreeNode buildGroupNode(final NamedElement section) {
        final String[] strings = BaseNode.getStrings();
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(section);
        final Iterator iterator = section.getNodes().iterator();
        while (iterator.hasNext()) {
            final MindMapNode item = (MindMapNode) iterator.next();
            if (strings == null) {
                return node;
            }
            node.add(buildItemNode(item));
            if (strings == null) {
                break;
            }
        }
        return node;
    }

    /**
     * Recurses through the item's children, so the depth of the subtree equals the nesting depth
     * of the items.
     */
    private MutableTreeNode buildItemNode(final MindMapNode item) {
        final String[] strings = BaseNode.getStrings();
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        for (final MindMapNode child : item.getChildren()) {
            if (strings == null) {
                return node;
            }
            node.add(buildItemNode(child));
            if (strings == null) {
                break;
            }
        }
        return node;
    }

    private List<DefaultMutableTreeNode> getSelectedNodes() {
        final String[] strings = BaseNode.getStrings();
        final List<DefaultMutableTreeNode> result = new ArrayList<DefaultMutableTreeNode>();
        // getSelectionRows() gives null or an empty array when nothing is selected, and then an
        // empty list comes back.
        final int[] rows = this.tree.getSelectionRows();
        if (rows != null && rows.length != 0) {
            // Sorting the rows returns the nodes in top-to-bottom screen order, whatever order
            // they were selected in; moveSelected relies on this.
            Arrays.sort(rows);
            for (final int row : rows) {
                final TreePath path = this.tree.getPathForRow(row);
                if (strings == null) {
                    return result;
                }
                result.add((DefaultMutableTreeNode) path.getLastPathComponent());
                if (strings == null) {
                    break;
                }
            }
            return result;
        }
        return result;
    }

    /**
     * The keep-the-edits exit: undoes the tooltip change, refreshes the detail panel, then, when
     * allowed, refreshes the viewer, rebuilds any enabled LOG, PHYS and TEMPEST channel in trial
     * mode and clears the context before telling the listener 0 and closing the top window.
     */
    private void shutdown() {
        ToolTipManager.sharedInstance().setDismissDelay(this.savedDismissDelay);
        this.treeView.refresh();
        // Without permission nothing was editable, so the listener hears 0 and the window closes
        // with no refresh or rebuild.
        if (!DocumentViewer.isAllowed(this.config)) {
            if (this.listener != null) {
                this.listener.accept(0);
            }
            WindowStack.closeTop(this.config);
            return;
        }
        this.config.refreshAll();
        if (AppEdition.isTrialMode()) {
            if (this.config.isChannelEnabled(Category4.LOG)) {
                this.config.getChannel(Category4.LOG).rebuild();
            }
        }
        if (AppEdition.isTrialMode()) {
            if (this.config.isChannelEnabled(Category4.PHYS)) {
                this.config.getChannel(Category4.PHYS).rebuild();
            }
        }
        if (AppEdition.isTrialMode()) {
            if (this.config.isChannelEnabled(Category4.TEMPEST)) {
                this.config.getChannel(Category4.TEMPEST).rebuild();
            }
        }
        this.config.getContext().clear();
        // A failing listener is reported but does not stop the window from closing.
        try {
            if (this.listener != null) {
                this.listener.accept(0);
            }
        } catch (Exception ex) {
            MessageDialogs.showError(this.title, ex);
        }
        WindowStack.closeTop(this.config);
    }

    /**
     * The discard exit: the project goes back through restore(), the counterpart of the save() in
     * the constructor, the listener hears 1 and the top window closes.
     */
    private void finish() {
        ToolTipManager.sharedInstance().setDismissDelay(this.savedDismissDelay);
        this.treeView.refresh();
        this.project.restore();
        if (this.listener != null) {
            this.listener.accept(1);
        }
        WindowStack.closeTop(this.config);
    }

    @Override
    public boolean isReady() {
        // True only after some change called run() and only when the viewer allows changes at all.
        return DocumentViewer.isAllowed(this.config) && this.active;
    }

    @Override
    public void run() {
        // Without permission the window never turns active, so isReady() stays false.
        if (DocumentViewer.isAllowed(this.config)) {
            this.active = true;
        }
    }

    /**
     * Gathers items into a set, which drops duplicates: a project gives every item of every group,
     * a group gives its items and their descendants, and an item gives itself and all its
     * descendants. When BaseNode.getStrings() is not null it returns after the first type that
     * matches.
     */
    private Set<MindMapNode> collectItems(final Object node) {
        final String[] strings = BaseNode.getStrings();
        final Set<MindMapNode> result = new HashSet<MindMapNode>();
        if (node instanceof OutlineTree) {
            addGroupItems(result, (OutlineTree) node);
            if (strings != null) {
                return result;
            }
        }
        if (node instanceof NamedElement) {
            addSectionItems(result, (NamedElement) node);
            if (strings != null) {
                return result;
            }
        }
        if (node instanceof MindMapNode) {
            addItemTree(result, (MindMapNode) node);
        }
        return result;
    }

    private static void addGroupItems(final Set<MindMapNode> target, final OutlineTree node) {
        final String[] strings = BaseNode.getStrings();
        for (final NamedElement section : node.getGroups()) {
            addSectionItems(target, section);
            if (strings == null) {
                break;
            }
        }
    }

    private static void addSectionItems(final Set<MindMapNode> target, final NamedElement node) {
        final String[] strings = BaseNode.getStrings();
        final Iterator iterator = node.getNodes().iterator();
        while (iterator.hasNext()) {
            addItemTree(target, (MindMapNode) iterator.next());
            if (strings == null) {
                break;
            }
        }
    }

    /**
     * Adds the node before its children, so a parent is always added ahead of its subtree.
     */
    private static void addItemTree(final Set<MindMapNode> target, final MindMapNode node) {
        final String[] strings = BaseNode.getStrings();
        target.add(node);
        if (node.hasChildren()) {
            final Iterator<MindMapNode> iterator = node.getChildren().iterator();
            while (iterator.hasNext()) {
                addItemTree(target, iterator.next());
                if (strings == null) {
                    break;
                }
            }
        }
    }

    /**
     * The static accessors below let the action classes reach the window's private state and
     * helpers given only the window.
     */
    static DescriptionBuilder2 getHistory(final ExplorerWindow window) {
        return window.undoHistory;
    }

    static OutlineTree getProject(final ExplorerWindow window) {
        return window.project;
    }

    static BaseTree getTree(final ExplorerWindow window) {
        return window.tree;
    }

    static DefaultTreeModel getTreeModel(final ExplorerWindow window) {
        return window.treeModel;
    }

    static DocumentViewer getConfig(final ExplorerWindow window) {
        return window.config;
    }

    static JFrame getFrame(final ExplorerWindow window) {
        return window.frame;
    }

    static String getTitle(final ExplorerWindow window) {
        return window.title;
    }

    static String[] getDefaultTitles() {
        return defaultTitles;
    }

    static boolean isReadOnly(final ExplorerWindow window) {
        return window.readOnly;
    }

    static List<DefaultMutableTreeNode> getSelectedNodesOf(final ExplorerWindow window) {
        return window.getSelectedNodes();
    }

    static Set<MindMapNode> collectItemsOf(final ExplorerWindow window, final Object node) {
        return window.collectItems(node);
    }

    static CloseAction3 getCloseAction(final ExplorerWindow window) {
        return window.closeAction;
    }

    static MoveAction3 getMoveDownAction(final ExplorerWindow window) {
        return window.moveDownAction;
    }

    /**
     * Returns the clipboard list itself, without a type parameter, so changes made through it
     * change the clipboard.
     */
    static List getPendingEvents(final ExplorerWindow window) {
        return window.pendingEvents;
    }

    static FilterField getSearchField(final ExplorerWindow window) {
        return window.searchField;
    }

    static void shutdownOf(final ExplorerWindow window) {
        window.shutdown();
    }

    static void finishOf(final ExplorerWindow window) {
        window.finish();
    }

    static ImportAction3 getOpenAction(final ExplorerWindow window) {
        return window.openAction;
    }

    static SaveAction6 getSaveAction(final ExplorerWindow window) {
        return window.saveAction;
    }

    static AddNodeAction getActionOn(final ExplorerWindow window) {
        return window.actionOn;
    }

    static AddNodeAction getActionOff(final ExplorerWindow window) {
        return window.actionOff;
    }

    static SettingsAction2 getSettingsAction(final ExplorerWindow window) {
        return window.settingsAction;
    }

    static PrintAction getPrintAction(final ExplorerWindow window) {
        return window.printAction;
    }

    static HelpAction2 getHelpAction(final ExplorerWindow window) {
        return window.helpAction;
    }

    static AboutAction getAboutAction(final ExplorerWindow window) {
        return window.aboutAction;
    }

    static CopyAction2 getCopyAction(final ExplorerWindow window) {
        return window.copyAction;
    }

    static PasteAction getPasteAction(final ExplorerWindow window) {
        return window.pasteAction;
    }

    static CutAction getCutAction(final ExplorerWindow window) {
        return window.cutAction;
    }

    static DeleteAction6 getDeleteAction(final ExplorerWindow window) {
        return window.deleteAction;
    }

    static ZoomAction getZoomInAction(final ExplorerWindow window) {
        return window.zoomInAction;
    }

    static ZoomAction getZoomOutAction(final ExplorerWindow window) {
        return window.zoomOutAction;
    }

    static SearchAction getMoveUpAction(final ExplorerWindow window) {
        return window.moveUpAction;
    }

    @Override
    public void printByAction(ActionEvent e) {
        // Printing uses the tree component and the window's title.
        PrintAction.print(tree, title);
    }

    @Override
    public void zoomByAction(int step) {
        // The step passes straight through; the zoom actions were built with true and false to
        // tell in from out.
        ZoomAction.scale(tree, step);
    }

    /** Whether a node of the tree may be placed under the parent: groups under the project, items under groups or items. */
    static boolean accepts(final DefaultMutableTreeNode parent, final DefaultMutableTreeNode node) {
        // Example: dragging a group onto an item returns false, while dragging an item onto a
        // group or onto another item returns true; the project node itself is neither type and is
        // never accepted as the moved node.
        final Object target = parent.getUserObject();
        final Object moved = node.getUserObject();
        if (moved instanceof NamedElement) {
            return target instanceof OutlineTree;
        }
        return moved instanceof MindMapNode && (target instanceof NamedElement || target instanceof MindMapNode);
    }

    /**
     * Moves the selected nodes one place up (-1) or down (+1), across into the neighbouring parent
     * at its ends, or into the previous sibling as its last child (0); nodes that can't go there stay.
     */
    static void moveSelected(final ExplorerWindow window, final int direction) {
        final List<DefaultMutableTreeNode> nodes = window.getSelectedNodes();
        if (direction > 0) {
            // Going down, the lowest node moves first, so a selected node never steps into the
            // place another selected node is still to leave; going up, the top-to-bottom order
            // does the same.
            Collections.reverse(nodes);
        }
        final List<TreePath> moved = new ArrayList<TreePath>();
        for (final DefaultMutableTreeNode node : nodes) {
            final TreePosition to = direction < 0 ? TreePositions.previousPosition(node)
                    : direction > 0 ? TreePositions.nextPosition(node) : TreePositions.previousSiblingLastPosition(node);
            // A null position means there is no place in that direction, and a place whose parent
            // doesn't accept the node is skipped.
            if (to == null || !accepts(to.node, node)) {
                continue;
            }
            // Removing through the model fires the removal event, so the project sync sees the
            // node leave before it arrives at the new place.
            window.treeModel.removeNodeFromParent(node);
            // The index is clamped because the removal may have shrunk the target parent: index 3
            // into a parent now holding 2 children becomes 2, the end.
            window.treeModel.insertNodeInto(node, to.node, Math.min(to.index, to.node.getChildCount()));
            // The path is taken after insertion so it points to the node's new place.
            moved.add(new TreePath(node.getPath()));
        }
        if (!moved.isEmpty()) {
            window.run();
            // The moved nodes are selected again at their new places, so pressing the same key
            // again keeps moving the same block.
            window.tree.clearSelection();
            for (final TreePath path : moved) {
                window.tree.addSelectionPath(path);
            }
        }
    }

    /** Puts the selected items on the window's clipboard (its pending list); true when there were any. */
    static boolean copySelected(final ExplorerWindow window) {
        // Only items are collected; the project and group nodes in the selection are skipped.
        final List<MindMapNode> clip = new ArrayList<MindMapNode>();
        for (final DefaultMutableTreeNode node : window.getSelectedNodes()) {
            if (node.getUserObject() instanceof MindMapNode) {
                clip.add((MindMapNode) node.getUserObject());
            }
        }
        // When no item is selected the old clipboard contents stay as they were.
        if (clip.isEmpty()) {
            return false;
        }
        // The clipboard holds the item objects themselves; pasteInto builds new items from them
        // when pasting.
        window.pendingEvents.clear();
        window.pendingEvents.addAll(clip);
        return true;
    }

    /** Takes the selected items off the tree (and the project) onto the clipboard. */
    static void cutSelected(final ExplorerWindow window) {
        // Nothing is removed when the selection holds no item, so a cut never loses data that
        // failed to reach the clipboard.
        if (!copySelected(window)) {
            return;
        }
        // removeSelected reads the selection again, which has not changed since the copy.
        removeSelected(window);
    }

    /** Takes the selected items off the tree and so out of the project. */
    static void removeSelected(final ExplorerWindow window) {
        boolean removed = false;
        // The selection list is built before the loop, so removing nodes from the model doesn't
        // disturb the iteration.
        for (final DefaultMutableTreeNode node : window.getSelectedNodes()) {
            // Items without a parent are skipped, since removeNodeFromParent needs one.
            if (node.getUserObject() instanceof MindMapNode && node.getParent() != null) {
                window.treeModel.removeNodeFromParent(node);
                removed = true;
            }
        }
        if (removed) {
            window.run();
        }
    }

    /** Opens the edit dialog of the one selected item or group; the tree shows it anew when the dialog is closed with OK. */
    static void editSelected(final ExplorerWindow window) {
        final List<DefaultMutableTreeNode> selected = window.getSelectedNodes();
        // A group gets the entry dialog, which also takes the viewer settings and the frame; any
        // other selection than exactly one group or one item opens nothing.
        if (selected.size() == 1 && selected.get(0).getUserObject() instanceof NamedElement) {
            final DefaultMutableTreeNode group = selected.get(0);
            new EntryEditDialog2(window.config, (NamedElement) group.getUserObject(), result -> {
                if (result == 0) {
                    // nodeChanged makes the tree re-read the node's text and size, as the dialog
                    // may have changed what the row shows.
                    window.treeModel.nodeChanged(group);
                    window.run();
                }
            }, window.frame, window.title, window.frame.getGraphicsConfiguration());
            return;
        }
        if (selected.size() != 1 || !(selected.get(0).getUserObject() instanceof MindMapNode)) {
            return;
        }
        final DefaultMutableTreeNode node = selected.get(0);
        new NodeEditDialog((MindMapNode) node.getUserObject(), result -> {
            if (result == 0) {
                window.treeModel.nodeChanged(node);
                window.run();
            }
        }, window.title, window.frame.getGraphicsConfiguration());
    }

    /** Puts a copy of each selected item right after it. */
    static void duplicateSelected(final ExplorerWindow window) {
        boolean added = false;
        // Example: selected siblings A at 0 and B at 1: A's copy goes to 1, pushing B to 2, whose
        // copy then goes to 3, so each copy follows its own source because the index is looked up
        // again each time.
        for (final DefaultMutableTreeNode node : window.getSelectedNodes()) {
            final DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
            if (node.getUserObject() instanceof MindMapNode && parent != null) {
                // A new MindMapNode is built from the source item, and the copy gets a fresh tree
                // node with no children.
                final MindMapNode copy = new MindMapNode((MindMapNode) node.getUserObject());
                window.treeModel.insertNodeInto(new DefaultMutableTreeNode(copy), parent, parent.getIndex(node) + 1);
                added = true;
            }
        }
        if (added) {
            window.run();
        }
    }

    /** Builds the tree anew from the project, opening the rows as at first. */
    static void reload(final ExplorerWindow window) {
        // Replacing the root drops the current tree nodes together with the selection and
        // expansion state; the rows are then opened again as at construction.
        window.treeModel.setRoot(window.buildProjectNode(window.project));
        window.tree.expandVisible();
    }

    /** Adds copies of the clipboard's items under the one selected group or item. */
    static void pasteInto(final ExplorerWindow window) {
        final List<DefaultMutableTreeNode> selected = window.getSelectedNodes();
        // Pasting needs exactly one selected target and a non-empty clipboard; otherwise nothing
        // happens.
        if (selected.size() != 1 || window.pendingEvents.isEmpty()) {
            return;
        }
        final DefaultMutableTreeNode parent = selected.get(0);
        final Object target = parent.getUserObject();
        // The project node can't take items, only groups can, so a selected project is ignored.
        if (!(target instanceof NamedElement || target instanceof MindMapNode)) {
            return;
        }
        // Each paste builds new items from the clipboard, so pasting the same clipboard twice adds
        // two separate sets; the clipboard itself is left unchanged.
        for (final MindMapNode item : window.pendingEvents) {
            final MindMapNode copy = new MindMapNode(item);
            // Copies are appended after the target's existing children, keeping the clipboard's
            // order.
            window.treeModel.insertNodeInto(new DefaultMutableTreeNode(copy), parent, parent.getChildCount());
        }
        // The target is expanded so the pasted rows are visible at once.
        window.tree.expandPath(new TreePath(parent.getPath()));
        window.run();
    }
}
