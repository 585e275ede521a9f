/*
 * Builds and runs a tree-table editing window over a DocumentViewer. The constructor opens the
 * viewer's context and clears its undo history. It then assembles menus, a toolbar and a table
 * whose tree column is drawn from a TreeComponent, with the table model sharing that tree. Filter
 * callbacks handed to FilterMenuBuilder either collapse tree paths or collect the items on
 * expanded rows, and the table model is refreshed afterwards. save stops the viewer and reports 0
 * to the callback, while reload rolls the context back and reports 1; both close the top window on
 * WindowStack. Static package-level accessors let the separate action, button and listener classes
 * reach this frame's private state.
 */
package app.tree;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MainFrame3 {

    private final DocumentViewer project;
    private final IndexCallback callback;
    private final JFrame frame;
    private final String title;
    private final UndoHistory session;
    private final NodeTree settings;
    /**
     * Assigned only when the frame is editable, so this and nextButton stay null in read-only mode
     * and their accessors can return null.
     */
    private PreviousButton previousButton;
    private NextButton nextButton;
    /**
     * Fixed in the constructor from DocumentViewer.isAllowed; when true, canSave always answers
     * false whatever changed holds.
     */
    private final boolean readOnly;
    /**
     * Written only through setChanged and read by canSave.
     */
    private boolean changed;
    /**
     * The collapse-level lambda given to FilterMenuBuilder reads this field when it runs, not when
     * it is created, so it sees the tree assigned later in the constructor.
     */
    private TreeComponent tree = null;
    private final RowHeightTable table;
    private final TreeTableModel7 tableModel;
    private final TreeTableFinder tableHelper;

    public MainFrame3(DocumentViewer project, IndexCallback callback, String title, GraphicsConfiguration gc) {
        Strings[] guard = AbstractViewPanel.getBuffers();
        this.project = project;
        this.callback = callback;
        readOnly = !(DocumentViewer.isAllowed(project));
        settings = DiagramRegistry.getDefaultCatalog();
        // begin opens the context that reload later rolls back, and the undo history is cleared
        // after onStart so the window starts with nothing to undo.
        project.getContext().begin();
        project.onStart();
        session = project.getContext().getUndoHistory();
        session.clear();

        this.title = title;
        frame = Strings.createFrame(this.title, gc);
        // The window system is told not to close the frame itself; the close request is left to
        // CloseConfirmListener27.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new CloseConfirmListener27(this, null));

        /**
         * create menu
         */
        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        String sx, sy;
		// Table of strings filled by the static initializer; its entries serve as menu titles and
		// as layout constraints for the content pane.
		String[] labels = MainFrame3.labels;

		sx = labels[7];
        JMenu menu = new JMenu(Strings.translateAs(sx, LetterCase.Sentence));
        menuBar.add(menu);
        menu.add(new FileMenuAction(this));

		JMenu menuMatrix = new JMenu(Strings.translate(labels[3]));
		menu.add(menuMatrix);
        // Three callbacks are handed over: collapse the tree to a level, collapse nodes that fail
        // a rule, and gather the items on expanded rows into a rule.
        FilterMenuBuilder manager = new FilterMenuBuilder(frame, project, menuMatrix,
                integer -> tree.collapseLevel(integer),
                xa1 -> applyFilter(xa1),
				xa1 -> applyFilterToRows(xa1));

        manager.build();

        sx = labels[0];
        JMenu editMenu = new JMenu(Strings.translateAs(sx, LetterCase.Sentence));
        menuBar.add(editMenu);
        boolean up = true;
        // The same MoveAction class is added twice, once with the flag true and once with it
        // false.
        editMenu.add(new MoveAction(this, up));
        up = false;
        editMenu.add(new MoveAction(this, up));
        editMenu.add(new EditMenuAction(this));
        editMenu.add(new EditOptionsAction(this));

        sx = labels[6];
        JMenu docsMenu = new JMenu(Strings.translateAs(sx, LetterCase.Sentence));
        menuBar.add(docsMenu);
        docsMenu.add(new DocsListAction(this));
        docsMenu.add(new DocsViewAction(this));
		docsMenu.add(new DocsExportAction(this, 0, true));
        boolean installed = ContentProfile.isSecure();

		// A second DocsExportAction, with mode 1 instead of 0, is added only when
		// ContentProfile.isSecure returns true.
		if (installed)
			docsMenu.add(new DocsExportAction(this, 1, true));
        docsMenu.add(new DocsSettingsAction(this));

        // One Evaluator per plugin, each built from a UsageMarker over the shared settings catalog
        // and keyed by its TreeNode5, is passed to TreeTableModel7 below.
        Map<TreeNode5, Evaluator> tableModels = new HashMap<TreeNode5, Evaluator>();
        Collection<TreeNode5> nodes = project.getPluginList();
        for (TreeNode5 plugin : nodes) {
            UsageMarker marker = UsageMarker.create(plugin, settings);
            Evaluator model = new Evaluator(marker);
            tableModels.put(plugin, model);
            if (guard != null) break;
        }

        /**
         * toolbar
         */
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        FilterField selection = new FilterField(1, 1);
        selection.setMaximumSize(selection.getPreferredSize());
        // Changes in the filter field expand the table's selected rows in the tree to the chosen
        // level and then refresh the model.
        RowSelectionListener listener = new RowSelectionListener(this, selection);
        selection.addListener(listener);
        toolbar.add(selection);

        if (!(readOnly)) {
            toolbar.add(Box.createHorizontalGlue());
            previousButton = new PreviousButton(this);
            nextButton = new NextButton(this);

			toolbar.add(previousButton);
			toolbar.add(nextButton);
        }
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(project.getRefresher());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new SettingsButton(this));

		String sz = labels[1];

        String liElementArray = sz;
		sx = labels[2];
		toolbar.add(ButtonFactory.create(liElementArray, sx));
        toolbar.add(new CloseButton(this));
		frame.getContentPane().add(toolbar, labels[8]);

        /**
         * build panel
         */
        Container contentPane = frame.getContentPane();
		DefaultMutableTreeNode treeModel = project.getProvider().buildTree();
        tree = new TreeComponent(project, treeModel);
        // The tree and the table share one row height so that tree rows painted inside table cells
        // line up with the table's rows.
        int height = Theme.getRowHeight();
		tree.setRowHeight(height);
        tableModel = new TreeTableModel7(tree, tableModels, project);
        table = new RowHeightTable(tableModel);
		table.setBaseRowHeight(height);
        table.setGridColor(Color.LIGHT_GRAY);

        TableColumnModel columnModel = table.getColumnModel();
		table.setCellSelectionEnabled(true);
        // Cell selection combined with single-interval mode lets the user select one contiguous
        // block of cells.
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		table.addMouseListener(new TableMouseListener(this, null));
        table.getTableHeader().setReorderingAllowed(false);
        // Columns whose class is JTree are painted by TreeRowRenderer from the tree itself; String
        // and Answer columns get their own renderers.
        table.setDefaultRenderer(JTree.class, new TreeRowRenderer(tree, table));
        table.setDefaultRenderer(java.lang.String.class, new CellRenderer(0));
		table.setDefaultRenderer(Answer.class, new TableValueRenderer2());

        int count = columnModel.getColumnCount();
        for (int i = 0; i < count; i++) {
            TableColumn column = columnModel.getColumn(i);
            // Widths are chosen by model index rather than view index; model column 2 receives the
            // wide 1000 setting.
            switch (table.convertColumnIndexToModel(i)) {
                case 0:
                    column.setPreferredWidth(50);
                    if (guard == null) break;
                case 1:
                    column.setPreferredWidth(50);
                    if (guard == null) break;
                case 2:
                    column.setPreferredWidth(1000);
					if (guard == null) break;
                case 4:
                    column.setPreferredWidth(50);
					if (guard == null) break;
                default:
                    column.setPreferredWidth(50);
                    break;
            }
			if (guard != null) break;
		}

        JScrollPane pane = new JScrollPane(table);
		contentPane.add(pane, labels[4]);

        tableHelper = new TreeTableFinder(pane, table, 2,
				tree, Strings.translate(labels[5]), frame);

        // The FrameKeyBindings instance is not kept; it is constructed only for what its
        // constructor does with this frame.
        new FrameKeyBindings(this);

        // Layout is applied before WindowStack.show so the frame is sized before it appears.
        WindowLayout.apply(frame);
        WindowStack.show(project, frame);

        if (Strings.getInstance() != null)
            AbstractViewPanel.setBuffers(new Strings[5]);
    }

    private void save() {
        // The undo history is cleared before onStop, and the callback receives 0 before the window
        // is closed.
        session.clear();
        project.onStop();
        if (callback != null)
            callback.accept(0);
        WindowStack.closeTop(project);
    }

    private void reload() {
        // rollback discards what was done in the context since begin in the constructor; the
        // callback receives 1, the value that distinguishes this path from save.
        session.clear();
        project.getContext().rollback();
        project.onClose();
        if (callback != null)
            callback.accept(1);
        WindowStack.closeTop(project);
    }

    private boolean canSave() {
        if (readOnly)
            return false;
        return changed;
    }

    /**
     * After the recursive pass, fireTableDataChanged makes the table re-read its rows, since
     * collapsing changes which tree rows exist.
     */
    private void applyFilter(BindingModel rule) {
        applyFilterTo(rule, (DefaultMutableTreeNode) tree.getModel().getRoot());
        tableModel.fireTableDataChanged();
    }

    /**
     * Walks the tree depth-first. A node whose user object is not an Item is never tested but its
     * children are, while a non-matching Item is collapsed and its subtree is not visited. For
     * example, with root, then Item A (matches), then Item B (fails) under A, only B's path is
     * collapsed.
     */
    private void applyFilterTo(BindingModel rule, DefaultMutableTreeNode parent) {
        Strings[] guard = AbstractViewPanel.getBuffers();
        Object userObject = parent.getUserObject();
        if (userObject instanceof Item) {
            Item item = (Item) userObject;
            if (!(rule.matches(item))) {
                TreePath path = new TreePath(parent.getPath());
                tree.collapsePath(path);
                if (guard == null) return;
            }
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
            applyFilterTo(rule, child);
            if (guard != null) break;
        }
    }

    private void applyFilterToRows(BindingModel rule) {
        Strings[] guard = AbstractViewPanel.getBuffers();
        // A null rule does nothing; otherwise the rule is emptied first, so it ends holding only
        // the items from this pass.
        if (rule == null) return;
        rule.clear();

        // The row count is read once; the loop only reads expansion state, so the count does not
        // change during it.
        int count = tree.getRowCount();
        for (int i = 0; i < count; i++) {
            if (tree.isExpanded(i) || guard != null) {
                TreePath path = tree.getPathForRow(i);
                if (path != null || guard != null) {
                    DefaultMutableTreeNode child = (DefaultMutableTreeNode) path.getLastPathComponent();
                    Object userObject = child.getUserObject();
                    if (userObject instanceof Item) {
                        Item item = (Item) userObject;
                        rule.add(item);
                    }
                }
            }
            if (guard != null) break;
        }
    }

    /**
     * Static bridges give other classes in the package access to private members. requestSave and
     * saveFor, requestReload and reloadOf, and isSaveEnabled and isCanSaveOf each pair up to do
     * the same thing.
     */
    static void requestSave(MainFrame3 owner) {
        owner.save();
    }

    static boolean isSaveEnabled(MainFrame3 owner) {
        return owner.canSave();
    }

    static boolean isCanSaveOf(MainFrame3 owner) {
        return owner.canSave();
    }

    static void saveFor(MainFrame3 owner) {
        owner.save();
    }

    static void reloadOf(MainFrame3 owner) {
        owner.reload();
    }

    static JFrame getFrame(MainFrame3 owner) {
        return owner.frame;
    }

    static String getTitle(MainFrame3 owner) {
        return owner.title;
    }

    static void requestReload(MainFrame3 owner) {
        owner.reload();
    }

    static TreeTableModel7 getTableModel(MainFrame3 owner) {
        return owner.tableModel;
    }

    static RowHeightTable getTable(MainFrame3 owner) {
        return owner.table;
    }

    static TreeComponent getTree(MainFrame3 owner) {
        return owner.tree;
    }

    static TreeTableFinder getTableHelper(MainFrame3 owner) {
        return owner.tableHelper;
    }

    static PreviousButton getPreviousButton(MainFrame3 owner) {
        return owner.previousButton;
    }

    static NextButton getNextButton(MainFrame3 owner) {
        return owner.nextButton;
    }

    static UndoHistory getSession(MainFrame3 owner) {
        return owner.session;
    }

    static DocumentViewer getProject(MainFrame3 owner) {
        return owner.project;
    }

    static NodeTree getSettings(MainFrame3 owner) {
        return owner.settings;
    }

    static boolean isReadOnly(MainFrame3 owner) {
        return owner.readOnly;
    }

    /**
     * Returns the value it was given, so a caller can set the flag and test it in one expression.
     */
    static boolean setChanged(MainFrame3 owner, boolean changed) {
        owner.changed = changed;
        return changed;
    }

    /**
     * Nine slots, filled once at class load by two decode calls.
     */
    private final static String[] labels;

    static {
        String[] tmp = new String[9];
        // decode returns the next free index, so the second call continues filling where the first
        // one stopped.
        int count = decode("", 6, 112, tmp, 0);
        decode("", 6, 13, tmp, count);

        labels = tmp;
    }

    // Splits a packed string into length-prefixed segments and XOR-decodes each one into target.
    private static int decode(String packed, int firstLength, int key, String[] target, int index) {
        int[] mask = {110, 101, 63, 57, 51, 25, 37};
        int length = firstLength;
        int pos = 0;
        while (true) {
            // Each segment is cut from pos; its length is firstLength for the first segment and
            // the value of the preceding length char for every later one.
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                // Character i is XORed with key XOR mask[i % 7], so the mask pattern repeats every
                // seven characters.
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            // Interning gives equal decoded strings a single shared instance.
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            // The character after a segment is read as a number, the length of the next segment,
            // and is then skipped over.
            length = packed.charAt(pos);
            pos++;
        }
    }
}
