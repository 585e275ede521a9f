/*
 * Turns clicks in the panel's tree into toggles of the owner's selection set instead of ordinary
 * JTree selection. For each newly added path, a MindMapNode becomes the owner's current node and
 * joins the set if absent or leaves it if present. A String row toggles the owner's whole item
 * list at once. Then the tree's own selection is cleared and the tree repainted, so only the
 * renderer's check boxes show what is chosen, and clicking the same row again raises a fresh
 * event.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class SelectionSyncListener implements TreeSelectionListener {
    final SingleSelectTreePanel owner;

    private SelectionSyncListener(SingleSelectTreePanel singleSelectTreePanel) {
        owner = singleSelectTreePanel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        String[] flags = WindowLayout.getFlags();
        TreePath[] paths = treeSelectionEvent.getPaths();
        if (paths == null)
            return;
        for (int index = 0; index < paths.length; ++index) {
            try {
                if (flags == null)
                    return;
                // Removed paths are skipped; the clear at the end of this method fires such
                // events, and acting on them would undo the toggle.
                if (!treeSelectionEvent.isAddedPath(index))
                    continue;
                Object userObject = ((DefaultMutableTreeNode) paths[index].getLastPathComponent()).getUserObject();
                if (userObject instanceof MindMapNode) {
                    SingleSelectTreePanel.setSelectedIn(owner, (MindMapNode) userObject);
                    if (SingleSelectTreePanel.getSelectionFrom(owner).contains(SingleSelectTreePanel.getSelectedFrom(owner))) {
                        SingleSelectTreePanel.getSelectionFrom(owner).remove(SingleSelectTreePanel.getSelectedFrom(owner));
                        continue;
                    }
                    SingleSelectTreePanel.getSelectionFrom(owner).add(SingleSelectTreePanel.getSelectedFrom(owner));
                    continue;
                }
                if (!(userObject instanceof String))
                    continue;
                // A String row works as select-all: if every item is already in the set, all are
                // removed; otherwise the missing ones are added, so a partly filled set becomes
                // full.
                if (SingleSelectTreePanel.getSelectionFrom(owner).containsAll(SingleSelectTreePanel.getItemsFrom(owner))) {
                    SingleSelectTreePanel.getSelectionFrom(owner).removeAll(SingleSelectTreePanel.getItemsFrom(owner));
                    continue;
                }
                SingleSelectTreePanel.getSelectionFrom(owner).addAll(SingleSelectTreePanel.getItemsFrom(owner));
            } catch (Exception exception) {
                DebugLog.log((Object) exception);
            }
        }
        SingleSelectTreePanel.getTreeFrom(owner).removeSelectionPaths(SingleSelectTreePanel.getTreeFrom(owner).getSelectionPaths());
        SingleSelectTreePanel.getTreeFrom(owner).repaint();
    }

    SelectionSyncListener(SingleSelectTreePanel singleSelectTreePanel, ReservedSlotD reservedSlotD) {
        this(singleSelectTreePanel);
    }
}
