/*
 * Lists the given mind-map nodes as children of a formatted root label. It keeps a selection set
 * that starts from the caller's initial selection. A renderer, a selection listener, a mouse
 * listener on the tree and an expand listener are attached. The static accessors let those
 * same-package helpers read and update the selected node, the selection set, the item list and the
 * tree.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class SingleSelectTreePanel extends JPanel {

    private final JTree tree;
    private final List<MindMapNode> items;
    private Set<MindMapNode> selection;
    private MindMapNode selected = null;
    private static final String title;

    static {

        char[] chars = "".toCharArray();
        int i = 0;
        // every character is XOR-ed with the key and a position-dependent mask
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (108 ^ mask));
            i++;
        } while (i < chars.length);

        title = new String(chars).intern();
    }

    public SingleSelectTreePanel(List<MindMapNode> input, Collection<MindMapNode> initialSelection) {

        super(new FlowLayout(FlowLayout.LEFT));
        setBackground(Color.WHITE);
        // Kept by reference and must be assigned before buildTree runs, since buildTree reads this
        // field.
        items = input;
        String[] flags = FlowFlags.current();
        tree = new JTree(buildTree());
        tree.expandRow(0);
        tree.setCellRenderer(new SelectableTreeCellRenderer(this));
        tree.addTreeSelectionListener(new SelectionSyncListener(this, null));
        // This listener gets the tree itself rather than the panel.
        tree.addMouseListener(new TreeMouseListener(tree));
        tree.addTreeWillExpandListener(new RootCollapseGuard());
        add(tree);
        // selected ends up as the last input node found in initialSelection. For input [A,B,C] and
        // initial {B,C}, it is C. When FlowFlags.current() returns null, the constructor returns
        // here and selection stays null.
        for (MindMapNode node : input) {

            boolean contained = initialSelection.contains(node);
            if (flags == null)
                return;
            if (contained)
                selected = node;
            if (flags != null)
                continue;

        }

        // Copies the caller's collection, so later changes to the selection do not touch the
        // caller's collection.
        selection = new HashSet<>(initialSelection);
        if (selected != null)
            selection.add(selected);
    }

    /**
     * Returns the live set that the listener updates through getSelectionFrom. It can be null when
     * the constructor returned early.
     */
    public Set<MindMapNode> getSelection() {
        return selection;
    }

    private DefaultMutableTreeNode buildTree() {

        String[] flags = FlowFlags.current();
        // The root label comes from formatting the title with the upper-case text style as its
        // argument.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(Strings.format(title, TextStyle2.Upper));
        for (MindMapNode n : items) {

            if (flags == null)
                return root;
            root.add(new DefaultMutableTreeNode(n));
            if (flags == null)
                break;

        }

        return root;
    }

    static void setSelectedIn(SingleSelectTreePanel panel, MindMapNode node) {
        panel.selected = node;
    }

    static MindMapNode getSelectedFrom(SingleSelectTreePanel panel) {
        return panel.selected;
    }

    static Set<MindMapNode> getSelectionFrom(SingleSelectTreePanel panel) {
        return panel.selection;
    }

    static List<MindMapNode> getItemsFrom(SingleSelectTreePanel panel) {
        return panel.items;
    }

    static JTree getTreeFrom(SingleSelectTreePanel panel) {
        return panel.tree;
    }
}
