package app.tree;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Entry that finds things in a window: in the explorer window it moves the selected nodes one
 * place up; in the tag list window it selects the items filed under the names selected in the
 * list; in the detail window it opens the rows to the level in the level field.
 */
class SearchAction extends AbstractAction {

    private final Runnable job;

    /**
     * The three public constructors differ only in the label key and the job they run.
     */
    private SearchAction(String key, Runnable job) {
        Strings.localize(this, key);
        this.job = job;
    }

    SearchAction(ExplorerWindow owner) {
        this("Move up", () -> ExplorerWindow.moveSelected(owner, -1));
        // The enabled state is fixed when the entry is made, so it stays off for a read-only
        // explorer.
        setEnabled(!ExplorerWindow.isReadOnly(owner));
    }

    /**
     * The second argument is not read.
     */
    SearchAction(TreeListWindow owner, Object unused) {
        this("Find", () -> {
            List<String> names = TreeListWindow.accessSelectedNames(owner);
            // The old selection is cleared first, so only matching items remain selected.
            TreeListWindow.accessTree(owner).clearSelection();
            java.util.Enumeration<?> nodes = TreeListWindow.accessRootNode(owner).preorderEnumeration();
            while (nodes.hasMoreElements()) {
                Object value = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
                // A node matches when any of its collection names is among the selected names.
                // User objects that are not MindMapNode are skipped.
                if (value instanceof MindMapNode && ((MindMapNode) value).getCollectionNames().stream().anyMatch(names::contains))
                    TreeListWindow.accessSelectInTree(owner, (MindMapNode) value);
            }
        });
    }

    SearchAction(SelectableTreeRenderer treeView, ResultTableModel2 model, FilterField field) {
        this("Open to level", () -> {
            // Every row index from 0 to the row count at the time of the click.
            int[] rows = new int[treeView.getRowCount()];
            for (int i = 0; i < rows.length; i++)
                rows[i] = i;
            treeView.setDepthExpanded(field.getValue(), rows, true);
            // The model reports a data change because expanding alters the rows shown.
            model.fireTableDataChanged();
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.run();
    }
}
