/*
 * Uses tree selection as a toggle. Each newly selected asset node flips its membership in the
 * tree's hidden set, and the tree's cache is emptied. The selection is then cleared, so the next
 * click on the same node selects it again and toggles it back.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Turns a click on an asset of a {@link HierarchyTree} into hiding it, or showing it again; the tree keeps no selection. */
class HierarchySelectionHandler implements TreeSelectionListener {

    private final HierarchyTree owner;

    HierarchySelectionHandler(HierarchyTree owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }
        ItemSelection hidden = HierarchyTree.optionsOf(owner);
        for (int i = 0; i < paths.length; i++) {
            Object value = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
            // Only paths added by this event count. The removals that clearSelection fires come
            // back through this listener and are skipped here.
            if (event.isAddedPath(i) && value instanceof AssetNode) {
                AssetNode asset = (AssetNode) value;
                if (hidden.contains(asset)) {
                    hidden.remove(asset);
                } else {
                    hidden.add(asset);
                }
                // Emptied after each change, so nothing cached from the old hidden set is reused.
                HierarchyTree.cacheOf(owner).clear();
            }
        }
        // Without this, a node that stays selected would fire no new selection event on a second
        // click.
        owner.clearSelection();
        owner.repaint();
    }
}
