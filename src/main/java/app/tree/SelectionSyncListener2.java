/*
 * Uses clicks on a MultiSelectionModel tree as check-box toggles. Each newly selected row flips
 * its TreeNode5 item in the model's selected set, and the root row (a NodeTree3) selects or clears
 * all items at once. The tree selection is then cleared and the tree repainted, so the highlight
 * never stays and the renderer shows the new ticks.
 */
package app.tree;

import java.util.Collection;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class SelectionSyncListener2
implements TreeSelectionListener {
    private Collection<TreeNode5> allItems;
    final MultiSelectionModel owner;

    /**
     * This constructor is private, so other classes reach it through the package constructor that
     * takes a MultiSelectionAccess.
     */
    private SelectionSyncListener2(MultiSelectionModel selectionModel, DocumentViewer viewer) {
        owner = selectionModel;
        // The item collection is read once here, and the root toggle checks the selected set
        // against it.
        allItems = viewer.getPlugins().getItems();
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        String[] strings = WindowLayout.getStrings();
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }
        int n = 0;
        while (n < paths.length) {
            try {
                if (strings == null) return;
                // Only added paths count as clicks, and deselected paths are skipped.
                if (event.isAddedPath(n)) {
                    Object userObject = ((DefaultMutableTreeNode)paths[n].getLastPathComponent()).getUserObject();
                    if (userObject instanceof TreeNode5) {
                        TreeNode5 treeNode5 = (TreeNode5)userObject;
                        if (MultiSelectionModel.selectedSetOf(owner).contains(treeNode5)) {
                            MultiSelectionModel.selectedSetOf(owner).remove(treeNode5);
                            if (strings == null) {
                                MultiSelectionModel.selectedSetOf(owner).add(treeNode5);
                            }
                        } else {
                            MultiSelectionModel.selectedSetOf(owner).add(treeNode5);
                        }
                    }
                    // the root node selects or clears all items at once
                    if (userObject instanceof NodeTree3) {
                        // Example: with items A and B and only A selected, containsAll is false,
                        // so both are added; a second click on the root then removes both.
                        if (MultiSelectionModel.selectedSetOf(owner).containsAll(allItems)) {
                            MultiSelectionModel.selectedSetOf(owner).removeAll(allItems);
                            if (strings == null) {
                                MultiSelectionModel.selectedSetOf(owner).addAll(allItems);
                            }
                        } else {
                            MultiSelectionModel.selectedSetOf(owner).addAll(allItems);
                        }
                    }
                }
            }
            catch (Exception exception) {
                // A failing path is handed to DebugLog, and the loop goes on with the next one.
                DebugLog.passThrough(exception);
            }
            ++n;
            if (strings == null) break;
        }
        // Clearing the selection lets the same row be clicked again. The removal calls this
        // listener again, but those paths are not added ones, so nothing toggles twice.
        owner.removeSelectionPaths(owner.getSelectionPaths());
        owner.repaint();
    }

    SelectionSyncListener2(MultiSelectionModel selectionModel, DocumentViewer viewer, MultiSelectionAccess access) {
        this(selectionModel, viewer);
    }

}
