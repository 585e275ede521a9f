/*
 * Expands or collapses a JTree's subtrees by path depth. expandRows picks the starting paths,
 * either the model root or the given rows, and expandPath walks each subtree recursively. At each
 * node it either goes deeper or collapses the node through TreeUtils.collapseNode. A node whose
 * children all carry a class from expandableTypes follows the caller's selected flag instead of
 * the plain depth limit, as hasExpandableChildren decides. Several loops also stop early when
 * BaseTree.getFlags() is non-null.
 */
package app.tree;

import java.util.Enumeration;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeExpander {

    private final JTree tree;
    private TreeModel model;
    private Set<Class> expandableTypes;

    public TreeExpander(JTree tree) {
        this.tree = tree;
        this.model = tree.getModel();
    }

    public void expandRows(int depth, int[] rows, boolean selected) {
        int[] flags = BaseTree.getFlags();
        if (rows == null || rows.length == 0) {
            expandPath(new TreePath(model.getRoot()), depth, selected);
            if (flags == null) {
                return;
            }
        }
        // All rows are turned into paths before any expansion, because expanding or collapsing
        // shifts row numbers and later rows would then resolve to the wrong nodes.
        TreePath[] paths = new TreePath[rows.length];
        int i = 0;
        while (i < rows.length) {
            paths[i] = tree.getPathForRow(rows[i]);
            i++;
            if (flags != null) {
                return;
            }
        }
        for (TreePath path : paths) {
            expandPath(path, depth, selected);
            if (flags != null) {
                break;
            }
        }
    }

    private void expandPath(TreePath path, int n, boolean isExpand) {
        int[] flags = BaseTree.getFlags();
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

            // Path count is 1 for the root. So with n = 2 and flags null, the root expands unless
            // it has expandable children and selected is false. Its children (count 2) expand only
            // through the expandable-children branch, with selected true.
            int depth = path.getPathCount();

            boolean isExpandNode = depth <= 0;
            if (!(isExpandNode && flags == null)) {
                if (hasExpandableChildren(node) && flags == null) {
                    isExpandNode = isExpand && depth <= n;
                } else {
                    isExpandNode = depth < n;
                }
            }

            // Leaves are never expanded; a node that does not expand is collapsed and its subtree
            // is not visited.
            if (node.isLeaf()) {
                isExpandNode = false;
            }
            if (!isExpandNode) {
                TreeUtils.collapseNode(tree, node);
                return;
            }

            Enumeration e = node.children();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode n2 = (DefaultMutableTreeNode) e.nextElement();
                expandPath(path.pathByAddingChild(n2), n, isExpand);
                if (flags != null) {
                    break;
                }
            }
        } catch (Exception ex) {
            DebugLog.passThrough(ex);
        }
    }

    private boolean hasExpandableChildren(DefaultMutableTreeNode node) {
        int[] flags = BaseTree.getFlags();
        // With no types configured, no node counts as having expandable children; with types
        // present, a node without children counts as having them.
        if (expandableTypes == null || expandableTypes.size() == 0) return false;

        Enumeration e = node.children();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
            boolean contains = expandableTypes.contains(child.getUserObject().getClass());
            if (flags != null) {
                return contains;
            }
            // With flags null, a single child whose user object class is not in the set makes the
            // answer false.
            if (!contains) return false;
        }
        return true;
    }
}
