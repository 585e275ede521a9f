/*
 * Turns tree clicks into toggles of the owner's selected set: each newly added path whose node
 * holds an Item is added to or removed from the set, and the icon cache is cleared so the renderer
 * recomputes marks. Afterwards the tree's selection is cleared, so clicking the same row again
 * toggles it back, and the tree is repainted.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class FilterSelectionHandler implements TreeSelectionListener {
    final SelectableTree owner;

    private FilterSelectionHandler(SelectableTree owner) {
        this.owner = owner;
    }

    public void valueChanged(TreeSelectionEvent event) {
        TreePath[] paths = event.getPaths();
        if (null == paths)
            return;

        for (int i = 0; i < paths.length; ++i) {
            try {
                // Clearing the selection below fires this listener again with paths marked as
                // removed; skipping non-added paths keeps that second event from toggling
                // anything.
                if (!event.isAddedPath(i))
                    continue;
                Object pathObject = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();

                if (pathObject instanceof Item) {
                    Item item = (Item) pathObject;

                    if (SelectableTree.getSelectedSet(owner).contains(item)) {
                        SelectableTree.getSelectedSet(owner).remove(item);
                    } else {
                        SelectableTree.getSelectedSet(owner).add(item);
                    }
                    // The whole cache is cleared, not just this item's entry, because a toggle
                    // also changes the marks of every ancestor folder.
                    SelectableTree.getIconCache(owner).clear();
                }
            } catch (Exception ex) {
                // A failure on one path is logged and the loop continues with the remaining paths.
                DebugLog.log((Object) ex);
            }
        }

        TreePath[] selectedPaths = owner.getSelectionPaths();
        if (null != selectedPaths) {
            owner.removeSelectionPaths(selectedPaths);
        }

        owner.repaint();
    }

    FilterSelectionHandler(SelectableTree owner2, AccessTagB tag) {
        this(owner2);
    }
}
