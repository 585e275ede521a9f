/*
 * Shows a flat, white tree with one labeled root and one child per name from the viewer's monitor,
 * and tracks two name sets for it. allNames holds every monitor name; selectedNames starts as the
 * names that appear both in the monitor and in the given selection. The renderer and, for editable
 * panels, a selection listener receive the panel, and the static accessors let them reach both
 * sets and the tree. The monitor's names are read twice, once for the tree and once for the sets.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeSelectPanel extends JPanel {
    private final JTree tree;
    private final Set<String> selectedNames;
    private final Set<String> allNames;
    private static final String rootLabel;

    static {
        // Unmasks the XOR-encoded root label.
        char[] chars = "".toCharArray();
        // The whole string is one chunk with no length prefix; each character is XORed with 42 XOR
        // a mask that cycles every seven positions.
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (42 ^ mask));
            index++;
        } while (index < chars.length);
        rootLabel = new String(chars).intern();
    }

    public TreeSelectPanel(final DocumentViewer context,
        final Set<String> selected, final boolean readOnly) {
        super(new FlowLayout(FlowLayout.LEFT));
        setBackground(Color.white);
        tree = new JTree(buildTree(context));
        tree.expandRow(0);
        tree.setCellRenderer(new TreeNodeRenderer3(this));
        tree.addTreeWillExpandListener(new RootCollapseGuard());
        if (!readOnly) {
            // Read-only panels get no selection listener, so tree clicks never reach the selection
            // sync.
            tree.addTreeSelectionListener(new TreeSelectionSync(this, null));
        }
        add(tree);
        allNames = new HashSet<String>();
        selectedNames = new HashSet<String>();
        for (String name: context.getMonitor().getNames()) {
            allNames.add(name);
            // A null selection starts the panel with nothing selected, and selected names the
            // monitor does not list are dropped.
            if ((selected != null) && selected.contains(name)) {
                selectedNames.add(name);
            }
        }
    }

    private DefaultMutableTreeNode buildTree(final DocumentViewer context) {
        LabelValue label = new LabelValue(rootLabel);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(label);
        for (String name: context.getMonitor().getNames()) {
            root.add(new DefaultMutableTreeNode(name));
        }
        return root;
    }

    /**
     * Returns the panel's own live set, so later changes made through the selection sync show up
     * in it.
     */
    public Set<String> getSelectedNames() {
        return selectedNames;
    }

    static Set selectedNamesOf(final TreeSelectPanel panel) {
        return panel.selectedNames;
    }

    static Set allNamesOf(final TreeSelectPanel panel) {
        return panel.allNames;
    }

    static JTree treeOf(final TreeSelectPanel panel) {
        return panel.tree;
    }
}
