package app.tree;

import java.util.Enumeration;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Turns a click on a {@link CheckedHierarchyTree} into a change of what is chosen:
 * a node that is wholly chosen is taken out with everything below it, any other is
 * put in with everything below it. The tree keeps no selection of its own.
 */
class CheckedSelectionHandler implements TreeSelectionListener {

    private final CheckedHierarchyTree owner;

    CheckedSelectionHandler(CheckedHierarchyTree owner, AccessMarker marker) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void valueChanged(TreeSelectionEvent event) {
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }
        Set<Object> chosen = CheckedHierarchyTree.selectedOf(owner);
        for (int i = 0; i < paths.length; i++) {
            // Paths that left the selection are skipped; this also ignores the event fired by
            // clearSelection below.
            if (!event.isAddedPath(i)) {
                continue;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
            // A partly chosen node counts as not chosen, so clicking it chooses everything below
            // it.
            boolean take = CheckedHierarchyTree.stateOfNode(owner, node) != Visibility.Y;
            // The enumeration includes the clicked node itself as well as all its descendants.
            Enumeration<?> below = node.depthFirstEnumeration();
            while (below.hasMoreElements()) {
                Object item = ((DefaultMutableTreeNode) below.nextElement()).getUserObject();
                // Only asset elements are added or removed; group nodes only show the state of
                // what lies below them.
                if (item instanceof AssetElement) {
                    if (take) {
                        chosen.add(item);
                    } else {
                        chosen.remove(item);
                    }
                }
            }
        }
        // Clearing the selection lets the same node be clicked again and fire another change.
        owner.clearSelection();
        owner.repaint();
    }
}
