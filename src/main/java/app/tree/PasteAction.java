package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Entry that pastes in a window: in the detail window the copied kind into the selected cells;
 * in the explorer window a copy of the selected items next to them; in an attribute table it
 * empties the table.
 */
class PasteAction extends AbstractAction {

    private final Runnable job;

    private PasteAction(String key, Runnable job) {
        Strings.localize(this, key);
        this.job = job;
    }

    PasteAction(DetailWindow owner) {
        this("Paste", () -> DetailWindow.pasteCells(owner));
    }

    PasteAction(ExplorerWindow owner) {
        // In the explorer window this entry is shown as "Duplicate".
        this("Duplicate", () -> ExplorerWindow.duplicateSelected(owner));
        // Enabled or disabled once, when the action is built, from the window's read-only state.
        setEnabled(!ExplorerWindow.isReadOnly(owner));
    }

    PasteAction(TablePanel2 owner) {
        this("Clear", () -> {
            // JTable stops any edit in progress before it rejects the row -1, so an open editor is
            // closed before the rows are cleared.
            TablePanel2.getTableOf(owner).editCellAt(-1, -1);
            TablePanel2.getTableModelOf(owner).clearRows();
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.run();
    }
}
