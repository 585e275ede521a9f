/*
 * Builds a tree of the plugin section limited to a visible set of categories. The constructor
 * turns the allowed categories into that set by adding every ancestor reached through getParent,
 * so each allowed node keeps its path to the top. buildRootNode then walks the section's children,
 * and buildFilteredNode drops any node missing from the set together with its whole subtree. The
 * selection listener records only TreeNode5 picks, and getSelected falls back to the section root
 * when nothing is held.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree panel that shows the catalog hierarchy limited to the allowed
 * categories and their ancestors; other category nodes are left out.
 */
public class FilteredTreePanel extends JPanel {

    private final DocumentViewer model;
    private JTree tree;
    private TreeNode5 selected;

    /**
     * @param model      catalog model
     * @param allowedCategories categories to show together with their ancestors.
     *                   If empty/null, all nodes of the model are shown.
     * @param initial    initial selection
     */
    public FilteredTreePanel(final DocumentViewer model,
                              final Collection<TreeNode5> allowedCategories,
                              final TreeNode5 initial) {
        super(new FlowLayout(FlowLayout.LEFT));

        this.model = model;
        setBackground(Color.WHITE);
        this.selected = initial;

        // Build a set that includes allowed categories and all their ancestors
        final Set<TreeNode5> visibleNodes;
        // Example: allowing only C, whose parent chain is B then A, gives the set {C, B, A}; a
        // sibling D of C is absent from it and so is pruned with all its children.
        if (allowedCategories == null || allowedCategories.isEmpty()) {
            visibleNodes = new HashSet<>(model.getPlugins().getNodes());
        } else {
            visibleNodes = new HashSet<>(allowedCategories);
            for (TreeNode5 cat : allowedCategories) {
                // The climb ends when getParent() returns null; ancestors shared by several
                // allowed categories are added more than once, which the set absorbs.
                TreeNode5 parent = cat.getParent();
                while (parent != null) {
                    visibleNodes.add(parent);
                    parent = parent.getParent();
                }
            }
        }

        tree = new JTree(buildRootNode(visibleNodes));
        TreeUtils.collapseToLevel(tree, 3);
        tree.setCellRenderer(new ObjectCellRenderer(this));
        tree.addTreeSelectionListener(new ObjectSelectionHandler());
        tree.addTreeWillExpandListener(new RootCollapseGuard());
        add(tree);
    }

    private DefaultMutableTreeNode buildRootNode(final Set<TreeNode5> visibleNodes) {
        final NodeTree3 section = model.getPlugins();
        // The root node is added whether or not the section appears in the visible set.
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode(section);

        for (TreeNode5 child : section.getChildren()) {
            final DefaultMutableTreeNode childNode = buildFilteredNode(visibleNodes, child);
            if (childNode != null) {
                root.add(childNode);
            }
        }

        return root;
    }

    private DefaultMutableTreeNode buildFilteredNode(final Set<TreeNode5> visibleNodes, final TreeNode5 cat) {
        // Returning null prunes this subtree; since ancestors were added to the set, an allowed
        // category is never hidden below a pruned parent.
        if (!visibleNodes.contains(cat)) return null;

        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(cat);

        for (TreeNode5 child : cat.getChildren()) {
            final DefaultMutableTreeNode childNode = buildFilteredNode(visibleNodes, child);
            if (childNode != null) {
                node.add(childNode);
            }
        }

        return node;
    }

    public TreeNode5 getSelected() {
        // With no pick yet, or after a null was stored, callers get the section root instead of
        // null.
        return (selected != null) ? selected : model.getPlugins().getRoot();
    }

    private class ObjectSelectionHandler implements TreeSelectionListener {
        @Override
        public void valueChanged(final TreeSelectionEvent e) {
            final TreePath path = tree.getSelectionPath();
            if (path == null) return;

            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            final Object userObj = node.getUserObject();
            // Clearing the selection or picking a node holding another type keeps the previous
            // pick.
            if (!(userObj instanceof TreeNode5)) return;

            selected = (TreeNode5) userObj;
        }
    }

    static TreeNode5 selectedOf(final FilteredTreePanel panel) {
        return panel.selected;
    }

    /**
     * Returns the node it stored so callers can use the value in the same expression.
     */
    static TreeNode5 setSelectedOf(final FilteredTreePanel panel, final TreeNode5 node) {
        panel.selected = node;
        return node;
    }

    static JTree treeOf(final FilteredTreePanel panel) {
        return panel.tree;
    }
}
