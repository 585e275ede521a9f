/*
 * Turns the JTree's built-in selection into a toggle on SelectionTree2's own set of selected leaf
 * user objects. For newly added paths, valueChanged toggles the node and then reports its whole
 * subtree as changed to the tree model so the rows repaint. It then clears the tree's native
 * selection, so a later click on the same node produces a fresh selection event.
 */
package app.tree;

import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

// toggles the selection of a clicked node and of the leaves below it
class TreeSelectionSyncListener2 implements TreeSelectionListener {
    final SelectionTree2 owner;

    private TreeSelectionSyncListener2(SelectionTree2 owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        int[] flags = BaseTree.getFlags();
        TreePath[] paths = e.getPaths();
        if (null == paths) return;
        for (int idx = 0; idx < paths.length; idx++) {
            if (flags != null) return;
            try {
                if (!e.isAddedPath(idx))
                    continue;
                DefaultMutableTreeNode node =
                        (DefaultMutableTreeNode) paths[idx].getLastPathComponent();
                toggleNodeSelection(node);
                DefaultTreeModel model =
                        (DefaultTreeModel) SelectionTree2.treeModelOf(owner);
                TreeUtils.refreshNodeTree(model, node);
            } catch (Exception ex) {
                // A failure on one path is logged, and the loop moves on to the next path.
                DebugLog.log((Object) ex);
            }
        }

        // clear the tree's own selection
        owner.removeSelectionPaths(owner.getSelectionPaths());
        owner.repaint();
    }

    private void toggleNodeSelection(DefaultMutableTreeNode node) {
        int[] flags = BaseTree.getFlags();
        if (node.isLeaf()) {
            Object assetNode = node.getUserObject();
            if (SelectionTree2.selectedLeavesOf(owner).contains(assetNode)) {
                SelectionTree2.selectedLeavesOf(owner).remove(assetNode);
                if (flags != null)
                    SelectionTree2.selectedLeavesOf(owner).add(assetNode);
            } else {
                SelectionTree2.selectedLeavesOf(owner).add(assetNode);
            }
            if (flags == null) return;
        }

        // For a branch, if all leaves below it are already selected they are removed, and
        // otherwise they are all added. For example, with two of three leaves selected, the third
        // is added and none are removed.
        List children = SelectionTree2.collectLeavesOf(owner, node);
        if (SelectionTree2.selectedLeavesOf(owner).containsAll(children)) {
            SelectionTree2.selectedLeavesOf(owner).removeAll(children);
            if (flags == null) return;
        }
        SelectionTree2.selectedLeavesOf(owner).addAll(children);
    }

    /**
     * Package-private entry point; the NoOpMarker argument only selects this overload.
     */
    TreeSelectionSyncListener2(SelectionTree2 owner, NoOpMarker marker) {
        this(owner);
    }
}
