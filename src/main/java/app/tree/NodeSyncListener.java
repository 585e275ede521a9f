/*
 * Mirrors Swing tree model changes into a NodeTree3 by turning inserted and removed tree nodes
 * into TreeNode5 items and calling insertNode or removeNode on the owner. Only insertions and
 * removals are copied, while changed-node and structure events do nothing. A node maps to an item
 * only when its user object is a NodeWrapper, and every other node is skipped.
 */
package app.tree;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

class NodeSyncListener implements TreeModelListener {
    private final NodeTree3 owner;

    NodeSyncListener(NodeTree3 nodeTree) {
        owner = nodeTree;
    }

    @Override
    public void treeNodesChanged(TreeModelEvent event) {
    }

    @Override
    public void treeNodesInserted(TreeModelEvent event) {
        int[] childIndices = event.getChildIndices();
        String[] strings = WindowLayout.getStrings();
        Object[] children = event.getChildren();
        String[] strings2 = strings;
        Object[] path = event.getPath();
        // The parent is the last element of the event path. childIndices and children are parallel
        // arrays, so index i gives each child's position under that parent.
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)path[path.length - 1];
        // children of the root are inserted without a parent item
        if (parentNode.getUserObject() instanceof NodeTree3) {
            for (int i = 0; i < children.length; ++i) {
                TreeNode5 child = this.toItem((DefaultMutableTreeNode)children[i]);
                if (child != null) {
                    this.owner.insertNode(childIndices[i], null, child);
                }
                if (strings2 == null) break;
            }
            return;
        }
        // If the parent does not map to an item, the whole insertion is ignored, and its children
        // are not inserted either.
        TreeNode5 parent = this.toItem(parentNode);
        if (parent == null) {
            return;
        }
        for (int i = 0; i < children.length; ++i) {
            TreeNode5 child = this.toItem((DefaultMutableTreeNode)children[i]);
            if (child != null) {
                this.owner.insertNode(childIndices[i], parent, child);
            }
            if (strings2 == null) break;
        }
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent event) {
        // Only the removed nodes named in the event are mapped. The owner gets one removeNode call
        // for each node that maps to an item.
        Object[] children = event.getChildren();
        String[] strings = WindowLayout.getStrings();
        Object[] removed = children;
        String[] strings2 = strings;
        int n = removed.length;
        int n2 = 0;
        while (n2 < n) {
            Object child = removed[n2];
            TreeNode5 treeNode5 = this.toItem((DefaultMutableTreeNode)child);
            if (treeNode5 != null) {
                this.owner.removeNode(treeNode5);
            }
            ++n2;
            if (strings2 == null) break;
        }
    }

    @Override
    public void treeStructureChanged(TreeModelEvent event) {
    }

    /**
     * Returns null when the user object is not a NodeWrapper or when reading its item throws, so
     * callers just skip that node.
     */
    private TreeNode5 toItem(DefaultMutableTreeNode node) {
        try {
            NodeWrapper nodeWrapper = (NodeWrapper)node.getUserObject();
            return nodeWrapper.getItem();
        }
        catch (Exception e) {
            return null;
        }
    }
}
