/*
 * Lets the user pick topics from the registry's valid recent list, shown as flat children under a
 * translated root label. The constructor works out the starting selection from the pre-selected
 * collection and the limit. With a limit of 1 the selection keeps only one topic. With a larger
 * limit it keeps the last `limit` listed topics that were pre-selected. The renderer and selection
 * handler share the panel's state through the static accessors: the selected topic, the selection
 * set, the limit, the recent list and the tree.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree panel for choosing topics; the chosen topics are exposed as a {@link Set}.
 */
public class MultiSelectTreePanel extends JPanel {

    private final JTree tree;
    private final Set<Topic> selection;
    /**
     * Holds pre-selected topics in registry order, oldest first. It is assigned only when limit is
     * above 1 and stays null otherwise, so getRecentFrom can return null.
     */
    private ArrayList<Topic> recent;
    private Topic selected = null;
    private final ArrayList<Topic> items;
    private final int limit;
    /**
     * Key passed to Strings.get to produce the root node's label.
     */
    private static final String title;

    static {

        char[] chars = "".toCharArray();
        int i = 0;
        // every character is XOR-ed with the key and a position-dependent mask
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (119 ^ mask));
            i++;
        } while (i < chars.length);

        title = new String(chars).intern();
    }

    public MultiSelectTreePanel(Collection<Topic> preSelected, int limit) {

        super(new FlowLayout(FlowLayout.LEFT));
        this.limit = limit;
        setBackground(Color.WHITE);
        // Copied into a new list, so later changes in the registry do not alter the rows this tree
        // was built from.
        items = new ArrayList<>(DiagramRegistry.getValidRecent());
        tree = new JTree(buildTree(items));
        tree.expandRow(0);
        String[] flags = FlowFlags.current();
        tree.setCellRenderer(new SelectionTreeCellRenderer(this));
        tree.addTreeSelectionListener(new TreeSelectionHandler4(this, null));
        tree.addTreeWillExpandListener(new RootCollapseGuard());
        add(tree);
        // Walks the whole list, so selected ends up as the last registry topic found in
        // preSelected. For items [A,B,C] and preSelected {A,C}, that is C.
        for (Topic candidate : items) {

            boolean contained = preSelected.contains(candidate);
            if (flags != null) {

                if (contained)
                    selected = candidate;
            } else
                break;
            if (flags != null)
                continue;

        }

        selection = new HashSet<>(preSelected);
        // With a limit of 1, the copied pre-selection is discarded, leaving at most the single
        // selected topic.
        if (limit == 1)
            selection.clear();
        if (selected != null)
            selection.add(selected);
        // A limit of 1 stops here with at most one topic. A limit of 0 or less stops with the full
        // pre-selection.
        if (limit <= 1)
            return;

        // Example: items [A,B,C,D], preSelected {A,C,D} and limit 2 give recent [A,C,D]. Trimming
        // leaves [C,D], which becomes the selection. Pre-selected topics missing from items are
        // dropped.
        recent = new ArrayList<>();
        for (Topic candidate : items) {

            boolean contained = preSelected.contains(candidate);
            if (flags == null) {
                selection.clear();
                selection.addAll(recent);
                return;
            }
            if (contained)
                recent.add(candidate);

        }

        // only the last 'limit' pre-selected topics are kept
        while (recent.size() > limit) {

            recent.remove(0);
            if (flags == null) {
                selection.addAll(recent);
                return;
            }
        }
        // Replaces the copied pre-selection, so only topics that appear both in items and in the
        // trimmed recent list remain.
        selection.clear();
        selection.addAll(recent);
    }

    /**
     * Returns the live set that the handlers change through getSelectionFrom, not a snapshot.
     */
    public Set<Topic> getSelection() {
        return selection;
    }

    private DefaultMutableTreeNode buildTree(ArrayList<Topic> topics) {

        String[] flags = FlowFlags.current();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(Strings.get(title));
        for (Topic candidate : topics) {

            if (flags == null)
                return root;
            root.add(new DefaultMutableTreeNode(candidate));
            if (flags == null)
                break;

        }

        return root;
    }

    static void setSelectedIn(MultiSelectTreePanel panel, Topic topic) {
        panel.selected = topic;
    }

    static Topic getSelectedFrom(MultiSelectTreePanel panel) {
        return panel.selected;
    }

    static int getLimitFrom(MultiSelectTreePanel panel) {
        return panel.limit;
    }

    static Set<Topic> getSelectionFrom(MultiSelectTreePanel panel) {
        return panel.selection;
    }

    static ArrayList<Topic> getRecentFrom(MultiSelectTreePanel panel) {
        return panel.recent;
    }

    static JTree getTreeFrom(MultiSelectTreePanel panel) {
        return panel.tree;
    }
}
