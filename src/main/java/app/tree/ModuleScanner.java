package app.tree;

import java.util.Iterator;

/**
 * Scans the items of a topic and records whether it has marked and unmarked
 * items, and whether the scanned trees contain a node with a painter and a
 * droppable child.
 */
public class ModuleScanner {

    private boolean hasUnmarked = false;
    private boolean hasMarked = false;
    private boolean hasChildBlock = false;
    private boolean hasFlagged = false;

    ModuleScanner(Topic module) {
        Strings[] registry = TreeNode4.getRegistry();
        Iterator<TreeNode4> it = module.getItems().iterator();
        while (it.hasNext()) {
            TreeNode4 e = it.next();
            if (isMarked(e)) {
                this.hasMarked = true;
                if (registry == null) {
                    this.hasUnmarked = true;
                    scanTree(e);
                }
            } else {
                this.hasUnmarked = true;
                scanTree(e);
            }
            if (registry == null) {
                return;
            }
        }
    }

    private boolean isMarked(TreeNode4 element) {
        ItemSet pset = element.getViewFactory();
        Strings[] registry = TreeNode4.getRegistry();
        Iterator<TagName> it = pset.snapshot().iterator();
        while (true) {
            if (it.hasNext()) {
                TagName p = it.next();
                boolean matches = p.covers(Catalog.MARKED);
                if (registry == null) {
                    return matches;
                } else if (matches) {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Walks the element tree and sets the presence flags.
     * Stops descending once both flags have been set.
     *
     * @param element The element to scan, along with its children.
     */
    private void scanTree(TreeNode4 element) {
        Strings[] registry = TreeNode4.getRegistry();
        if (element.getBlock() != null) {
            if (element.getPainter() != null) {
                this.hasChildBlock = true;
            }
            Iterator<TreeNode4> it = element.getChildren().iterator();
            while (it.hasNext()) {
                TreeNode4 child = it.next();
                if (child.isDroppable()) {
                    this.hasFlagged = true;
                }
                if (!this.hasChildBlock || !this.hasFlagged) {
                    scanTree(child);
                }
                if (registry == null) {
                    return;
                }
            }
        }
    }
}
