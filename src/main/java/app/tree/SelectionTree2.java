/*
 * A JTree that attaches its own expansion guard, selection listener and renderer when it is built,
 * and keeps a set of selected leaf objects. Static accessors let those helpers reach its private
 * state. applyToSelection collapses the tree at a given level under each selected path, or under
 * the root when nothing is selected. collectLeaves walks a subtree breadth-first and returns the
 * user objects of its leaves.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SelectionTree2 extends JTree {
    /**
     * Starts empty and is returned directly by getSelectedLeaves and selectedLeavesOf, so callers
     * share it and may change it.
     */
    private final Set<Object> selectedLeaves = new HashSet();

    public SelectionTree2(TreeNode root) {
        super(root);
        this.initListeners();
    }

    private void initListeners() {
        this.addTreeWillExpandListener(new RootCollapseGuard());
        this.addTreeSelectionListener(new TreeSelectionSyncListener2(this, null));
        this.setCellRenderer(new SelectionTreeCellRenderer2(this));
    }

    public Set<Object> getSelectedLeaves() {
        return this.selectedLeaves;
    }

    private List<Object> collectLeaves(DefaultMutableTreeNode root) {
        int[] flags = BaseTree.getFlags();
        List<Object> result = new ArrayList();
        // Breadth-first order returns leaves level by level, with shallower leaves before deeper
        // ones.
        Enumeration<?> e = root.breadthFirstEnumeration();

        while(e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
            if (node.isLeaf()) {
                result.add(node.getUserObject());
            }

            if (flags != null) {
                break;
            }
        }

        return result;
    }

    public void applyToSelection(int level) {
        int[] flags = BaseTree.getFlags();
        TreePath[] paths = this.getSelectionPaths();
        // getSelectionPaths returns null when nothing is selected, so both null and an empty array
        // fall back to collapsing from the root.
        if (paths == null || paths.length == 0) {
            TreeUtils.collapseAtLevel(this, (DefaultMutableTreeNode)this.treeModel.getRoot(), level, null);
            if (flags == null) {
                return;
            }
        }

        TreePath[] selected = paths;
        int count = selected.length;

        for(int index = 0; index < count; ++index) {
            TreePath p = selected[index];
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)p.getLastPathComponent();
            TreeUtils.collapseAtLevel(this, node, level, null);
            if (flags != null) {
                break;
            }
        }

    }

    static Set<Object> selectedLeavesOf(SelectionTree2 tree) {
        return tree.selectedLeaves;
    }

    static List<Object> collectLeavesOf(SelectionTree2 tree, DefaultMutableTreeNode root) {
        return tree.collectLeaves(root);
    }

    static TreeModel treeModelOf(SelectionTree2 tree) {
        return tree.treeModel;
    }
}
