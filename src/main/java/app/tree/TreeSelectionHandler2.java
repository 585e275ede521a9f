/*
 * Handles selection in a LinkPanel tree: for each newly added path it looks up the node's user
 * object in the panel's tree and tells the panel's model that the node changed. It then clears the
 * tree's selection and repaints, so selection never persists and the same row can be clicked
 * again.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler2 implements TreeSelectionListener {
    final LinkPanel owner;

    private TreeSelectionHandler2(LinkPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(TreeSelectionEvent event) {
        TreePath[] paths = event.getPaths();
        if (null == paths)
            return;

        for (int i = 0; i < paths.length; ++i) {
            try {
                // Clearing the selection below raises a second event with only removed paths,
                // which this check skips.
                if (!event.isAddedPath(i))
                    continue;
                DefaultMutableTreeNode pathNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                Object pathObject = pathNode.getUserObject();

                LinkPanel.getTree(owner).findNode(pathObject);
                // Notifying the model makes the tree redraw that row with its updated state.
                LinkPanel.getModel(owner).nodeChanged(pathNode);
            } catch (Exception ex) {
                // A failure on one path is logged and the remaining paths are still processed.
                DebugLog.log((Object) ex);
            }
        }
        LinkPanel.getTree(owner).removeSelectionPaths(LinkPanel.getTree(owner).getSelectionPaths());
        LinkPanel.getTree(owner).repaint();
    }

    TreeSelectionHandler2(LinkPanel owner, AccessTagA tag) {
        this(owner);
    }
}
