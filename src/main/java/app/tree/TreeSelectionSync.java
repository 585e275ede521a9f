/*
 * Turns clicks on the selection tree into changes to the owner panel's set of selected names. Each
 * newly added path whose node holds a String toggles that one name. A node holding a LabelValue
 * toggles all names at once: it clears the set when every name is already selected and adds all
 * names otherwise. Afterwards the tree selection is cleared and the tree repainted, so the
 * renderer shows the new check state.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionSync implements TreeSelectionListener {

    final TreeSelectPanel owner;

    private TreeSelectionSync(TreeSelectPanel owner) {
    this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        String[] defaults = WindowLayout.defaults();
        TreePath[] tps = event.getPaths();
        if (tps == null) {
            return;
        }
        for (int i = 0; i < tps.length; i++) {
            try {
                // When WindowLayout.defaults() is null, the method returns at the first path
                // without changing any names or clearing the selection.
                if (defaults == null) {
                    return;
                }
                if (!event.isAddedPath(i)) {
                    continue;
                }
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) tps[i].getLastPathComponent();
                Object d = n.getUserObject();
                if (d instanceof String) {
                    String name = (String) d;
                    // Removing then skipping the add is what makes a String node toggle instead of
                    // always selecting.
                    if (TreeSelectPanel.selectedNamesOf(owner).contains(name)) {
                        TreeSelectPanel.selectedNamesOf(owner).remove(name);
                        if (defaults != null) {
                            continue;
                        }
                    }
                    TreeSelectPanel.selectedNamesOf(owner).add(name);
                    if (defaults != null) {
                        continue;
                    }
                }
                if (d instanceof LabelValue) {
                    // Example: with names a and b both selected, the set is cleared; with only a
                    // selected, b is added.
                    if (TreeSelectPanel.selectedNamesOf(owner).containsAll(TreeSelectPanel.allNamesOf(owner))) {
                        TreeSelectPanel.selectedNamesOf(owner).clear();
                        if (defaults != null) {
                            continue;
                        }
                    }
                    TreeSelectPanel.selectedNamesOf(owner).addAll(TreeSelectPanel.allNamesOf(owner));
                }
            } catch (Exception ex) {
                DebugLog.log(ex);
            }
        }
        // Clearing the selection lets a later click on the same row be reported as an added path
        // again.
        TreeSelectPanel.treeOf(owner).removeSelectionPaths(TreeSelectPanel.treeOf(owner).getSelectionPaths());
        TreeSelectPanel.treeOf(owner).repaint();
    }

    /* synthetic */ TreeSelectionSync(TreeSelectPanel owner, EmptyHolder holder) {
        // The EmptyHolder argument is not used; only the owner is passed on.
        this(owner);
    }
}
