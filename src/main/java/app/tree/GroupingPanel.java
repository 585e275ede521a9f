package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Container for management related components.
 */
public class GroupingPanel {

    /**
     * The underlying controller.
     */
    private final DocumentViewer store;

    /**
     * Callback notified when the level is applied.
     */
    private final IndexCallback callback;

    /**
     * The selected tree nodes.
     */
    private final Set<DefaultMutableTreeNode> selectedNodes =
            new HashSet<DefaultMutableTreeNode>();

    /**
     * The first level field.
     */
    private final FilterField leftPane;

    /**
     * The check box paired with the first level field.
     */
    private final JCheckBox groupCheckBox;

    /**
     * The second level field.
     */
    private final FilterField rightPane;

    /**
     * The check box paired with the second level field.
     */
    private final JCheckBox sortCheckBox;

    /**
     * The first controller.
     */
    private final MainFrame6 leftController;

    /**
     * The second controller.
     */
    private final LogWindow rightController;

    /**
     * The currently selected tree mode.
     */
    private GroupMode mode;

    /** The node tree. */
    private ExtTree tree;

    /** The title. */
    private final String title;

    /** The tree level at initialization. */
    private final int level;

    /**
     * Creates an instance.
     */
    public GroupingPanel(JFrame frame, DocumentViewer store,
                            ReportMode reportMode,
                            int level,
                            IndexCallback callback,
                            String title) {

        this.callback = callback;
        this.store = store;
        this.level = level;
        this.title = title;

        setMode(GroupMode.BY_LAYERS);

        leftPane = new FilterField(1, 1);
        leftPane.setMaximumSize(leftPane.getPreferredSize());
        groupCheckBox = new JCheckBox(labels[0]);
        GroupingListener listener0 = new
                GroupingListener(this, leftPane, tree, groupCheckBox);
        leftPane.addChangeListener(listener0);
        groupCheckBox.addItemListener(listener0);

        rightPane = new FilterField(1, 1);
        rightPane.setMaximumSize(rightPane.getPreferredSize());
        sortCheckBox = new JCheckBox(labels[1]);
        GroupingListener listener1 = new
                GroupingListener(this, rightPane, tree, sortCheckBox);
        rightPane.addChangeListener(listener1);
        sortCheckBox.addItemListener(listener1);

        leftController = new MainFrame6(this, reportMode, frame);
        rightController = new LogWindow(this, reportMode, frame);

        leftController.init();
    }

    DocumentViewer getStore() {
        return store;
    }

    int getLevel() {
        return level;
    }

    String getTitle() {
    	return title;
    }

    ExtTree getTree() {
    	return tree;
    }

    Set<DefaultMutableTreeNode> getSelectedNodes() {
        return selectedNodes;
    }

    FilterField getLeftPane() {
        return leftPane;
    }

    JCheckBox getGroupCheckBox() {
        return groupCheckBox;
    }

    FilterField getRightPane() {
        return rightPane;
    }

    JCheckBox getSortCheckBox() {
        return sortCheckBox;
    }

    MainFrame6 getLeftController() {
        return leftController;
    }

    LogWindow getRightController() {
        return rightController;
    }

    /**
     * Closes the top window of the store and notifies the callback.
     *
     * @param level the new tree level
     */
    void applyLevel(int level) {
        WindowStack.closeTop(store);
        callback.accept(level);
    }

    /** Report a change in the shared state. */
    public void refresh() {
        leftController.refresh();
        rightController.refresh();
    }

    void setMode(GroupMode mode) {
        this.mode = mode;

        DefaultMutableTreeNode root =
                ThreatTreeBuilder.buildTree(store, mode);
        if (tree == null) {
            tree = new ExtTree(store, (root));

            tree.setNodeFilter(new UserNodeFilter(EntryKind.AZ,
                            EntryKind.AV, EntryKind.G_BY_THREAT));

            int height = Theme.getRowHeight();
            tree.setRowHeight(height);

            tree.setCellRenderer(new TypeAwareTreeCellRenderer(store));
        } else {
            DefaultTreeModel tmp = (DefaultTreeModel) tree.getModel();
            tmp.setRoot(root);
            tmp.nodeStructureChanged(root);
            refresh();
        }

        if (mode == GroupMode.BY_THREATS) {
            tree.setDepth(1);
        } else {
            tree.setDepth(0);
        }
    }

    GroupMode getMode() {
        return mode;
    }

    /**
     * A table of the model beside the tree: the tree draws the tree column, a click on the first
     * column checks or unchecks the row's node, a click on the tree column selects, expands or
     * collapses the row.
     */
    JTable createTable(AbstractTableModel model) {
        JTable table = new JTable(model);
        table.setRowHeight(tree.getRowHeight());
        table.setDefaultRenderer(JTree.class, tree);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                if (row < 0) {
                    return;
                }
                int column = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
                if (column == 0) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent();
                    if (!selectedNodes.remove(node)) {
                        selectedNodes.add(node);
                    }
                    refresh();
                } else if (column == 1 && tree.handleMouseSelection(e, table, row)) {
                    refresh();
                }
            }
        });
        return table;
    }

    /** Writes a value cell of a report row: a rating in its colours, any other value as its text, nothing for none. */
    static void renderValue(MarkupWriter markup, Object value) {
        if (value instanceof ColorScale) {
            ColorScale scale = (ColorScale) value;
            markup.writeColored(scale.toString(), scale.getBackground(), scale.getForeground());
        } else {
            markup.writeAltMarked(value == null ? "" : value.toString());
        }
    }

    static FilterField leftPaneOf(GroupingPanel panel) {
        return panel.leftPane;
    }

    static FilterField rightPaneOf(GroupingPanel panel) {
        return panel.rightPane;
    }

    static JCheckBox groupCheckBoxOf(GroupingPanel panel) {
        return panel.groupCheckBox;
    }

    static JCheckBox sortCheckBoxOf(GroupingPanel panel) {
        return panel.sortCheckBox;
    }

    /**
     * The labels.
     */
    private static final String[] labels;

    // Decodes the labels at class load.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 2;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (22 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }

}
