/*
 * Opens a window that shows the primary registry's visible nodes as a tree, with a filter field
 * and actions in a toolbar. The selected set is seeded from the document's markers when the window
 * opens. syncSelection writes a marker for every registry node from that set and reports 1 to the
 * optional callback, while resetView leaves the markers alone and reports 0; both refresh the
 * detail panel and close the top window. The static accessors let the close listener and toolbar
 * actions reach the dialog's private state.
 */
package app.tree;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A window with a tree of the registry's nodes and a toolbar. The chosen nodes are written
 * back to the document as markers.
 */
public class SelectionDialog {
    private final JFrame frame;
    private final DocumentViewer context;
    private final IndexCallback callback;
    private final SymbolRegistry root;
    /**
     * Filled in the constructor with every registry node that already has a marker; syncSelection
     * writes markers from membership in this set.
     */
    private final Set<NameNode> selected = new HashSet<>();
    private final BaseTree tree;
    /**
     * Always false as set by the constructor, so isModified returns whatever changed holds.
     */
    private final boolean locked;
    private boolean changed = false;
    private final String title;
    private final DetailPanel controller;

    /**
     * Four strings decoded in the static block: entries 1 and 2 are layout constraints for the
     * content pane, entry 0 is a text key for the detail panel and entry 3 is passed to
     * ButtonFactory.
     */
    private static final String[] labels;

    static {
        String[] decoded = new String[4];
        // The first call fills from index 0 and returns the next free index, so the second call
        // appends its segments after them; together they must not exceed four entries.
        int count = unpack("", 44, decoded, 0);
        unpack("", 57, decoded, count);
        labels = decoded;
    }

    /**
     * Splits a packed string into length-prefixed segments and decodes each one into the
     * given array, starting at the given index. Returns the next free index.
     */
    private static int unpack(String packed, int key, String[] out, int index) {
        // The first segment is always 6 characters long; after it, each segment is preceded by one
        // character whose numeric value gives that segment's length. Example: a 13-character input
        // yields characters 0 to 5, then reads the length at 6; if that is 6, it yields characters
        // 7 to 12, pos becomes 13 and the method returns index plus 2.
        int length = packed.length();
        int segmentLength = 6;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                // Each character is combined with the key and a mask chosen by its position modulo
                // seven within the segment.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            out[index++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= length) {
                return index;
            }
            // The character's numeric code, not its digit value, becomes the next segment length.
            segmentLength = packed.charAt(pos);
            ++pos;
        }
    }

    public SelectionDialog(DocumentViewer context, IndexCallback callback, String title,
                           GraphicsConfiguration configuration) {
        this.context = context;
        this.callback = callback;
        this.locked = false;
        root = DiagramRegistry.getPrimaryProvider();
        this.title = title;

        frame = Strings.createFrame(this.title, configuration);
        // The window does not close by itself; closing goes through CloseConfirmListener2, which
        // receives this dialog.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new CloseConfirmListener2(this, null));

        Container pane = frame.getContentPane();
        JScrollPane scrollPane;

        {
            DefaultMutableTreeNode nodes = buildTree(root);
            tree = new BaseTree(context, nodes);
            tree.setCellRenderer(new TypeAwareTreeCellRenderer(context));

            // Nodes with a marker start selected; every other node is passed to tree.revealNode
            // instead.
            for (NameNode attribute : root.getNodeList()) {
                if (context.hasMarker(attribute)) {
                    selected.add(attribute);
                } else {
                    tree.revealNode(attribute);
                }
            }

            scrollPane = new JScrollPane(tree);
            pane.add(scrollPane, labels[2]);
            // Row 0 is the registry root, so the tree opens with the root selected.
            tree.addSelectionRow(0);
            tree.addMouseListener(new TreeMouseListener(tree));
            tree.setComponentPopupMenu(new TreePanel(tree));

            // The detail panel wraps the scroll pane and tree, and is refreshed before both
            // syncSelection and resetView close the window.
            controller = new DetailPanel(scrollPane, tree, Strings.getText(labels[0]), frame);
        }

        {
            FilterField filterField = new FilterField(1, 1);
            filterField.setMaximumSize(filterField.getPreferredSize());
            // The listener connects typing in the filter field to the tree.
            filterField.setListener(new TableSelectionListener(filterField, tree));

            JToolBar toolBar = new JToolBar();
            toolBar.setFloatable(false);
            toolBar.add(filterField);
            toolBar.add(Box.createHorizontalGlue());
            // Two instances of the same action, told apart only by the true and false flag.
            toolBar.add(new SelectAction(this, true));
            toolBar.add(new SelectAction(this, false));
            toolBar.add(Box.createHorizontalGlue());
            toolBar.add(new ExportAction(this));
            toolBar.add(Box.createHorizontalStrut(20));
            toolBar.add(new ReloadAction(this));
            toolBar.add(ButtonFactory.create(labels[3]));
            toolBar.add(new CommandAction(this));

            pane.add(toolBar, labels[1]);
        }

        // Layout is applied before the frame is handed to WindowStack for display.
        WindowLayout.apply(frame);
        WindowStack.show(context, frame);
    }

    /**
     * Creates a tree of the visible nodes below the registry.
     */
    private DefaultMutableTreeNode buildTree(SymbolRegistry root) {
        // The top level uses getSelectedNodes, while deeper levels in buildBranch use
        // getExposedChildren.
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root);
        for (NameNode child : root.getSelectedNodes()) {
            // An invisible node is skipped together with its whole subtree, even if some
            // descendants are visible.
            if (child.isVisible())
                rootNode.add(buildBranch(child));
        }
        return rootNode;
    }

    private DefaultMutableTreeNode buildBranch(NameNode attribute) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(attribute);
        for (NameNode child : attribute.getExposedChildren()) {
            if (child.isVisible())
                node.add(buildBranch(child));
        }
        return node;
    }

    /**
     * Leaves the markers as they are, reports 0 to the callback and closes the window.
     */
    private void resetView() {
        // Marks the document dirty without writing any marker.
        context.markDirty();
        controller.refresh();
        if (null != callback)
            callback.accept(0);
        WindowStack.closeTop(context);
    }

    /**
     * Writes the selection back as markers of the nodes, reports 1 to the callback and
     * closes the window.
     */
    private void syncSelection() {
        controller.refresh();

        // Every registry node gets a marker value, so nodes absent from the set have their marker
        // set to false.
        for (NameNode attribute : root.getNodeList()) {
            context.putMarker(attribute, selected.contains(attribute));
        }

        // The callback is optional; with null the window still closes.
        if (null != callback)
            callback.accept(1);
        WindowStack.closeTop(context);
    }

    private boolean isModified() {
        return (!locked) && changed;
    }

    /**
     * Static accessors give package classes such as the actions and close listener access to
     * private fields and methods.
     */
    static DocumentViewer getContext(SelectionDialog owner) {
        return owner.context;
    }

    static void resetViewOf(SelectionDialog owner) {
        owner.resetView();
    }

    static JFrame getFrame(SelectionDialog owner) {
        return owner.frame;
    }

    static BaseTree getTree(SelectionDialog owner) {
        return owner.tree;
    }

    /**
     * Returns the value it stores so callers can set and test the flag in one expression.
     */
    static boolean setChanged(SelectionDialog owner, boolean value) {
        owner.changed = value;
        return value;
    }

    static String getTitle(SelectionDialog owner) {
        return owner.title;
    }

    static void syncSelectionOf(SelectionDialog owner) {
        owner.syncSelection();
    }

    static boolean isModifiedOf(SelectionDialog owner) {
        return owner.isModified();
    }

}
