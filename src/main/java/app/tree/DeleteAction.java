package app.tree;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;

/**
 * Entry that deletes in a window: the item the graph's menu was opened on, the selected rows of
 * an attribute table, or (cutting) the values of the table window's selected rows.
 */
class DeleteAction extends AbstractAction {

    private final Runnable job;

    private DeleteAction(String key, Runnable job) {
        Strings.localize(this, key);
        this.job = job;
    }

    DeleteAction(GraphMouseHandler2 owner) {
        this("Delete", () -> {
            MindMapNode node = GraphMouseHandler2.getPressedNode(owner);
            // Does nothing when no node was pressed or the node can't be edited.
            if (node == null || !node.isEditable())
                return;
            node.delete();
            ZoomView2.refresh(owner.view);
        });
    }

    DeleteAction(TablePanel2 owner) {
        this("Delete", () -> {
            // Asking to edit no cell stops any open editor first, so it keeps no value for a row
            // about to be removed.
            TablePanel2.getTableOf(owner).editCellAt(-1, -1);
            int[] rows = TablePanel2.getTableOf(owner).getSelectedRows();
            // The rows are passed in ascending order.
            Arrays.sort(rows);
            TablePanel2.getTableModelOf(owner).removeRows(rows);
        });
    }

    DeleteAction(TableWindow owner) {
        this("Cut", () -> TableWindow.cutSelection(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.run();
    }
}
