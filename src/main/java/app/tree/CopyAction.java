package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Entry that copies in a window: in the detail window the kind of the selected cell; in an
 * attribute table it resets the selected rows to their defaults.
 */
class CopyAction extends AbstractAction {

    private final Runnable job;

    private CopyAction(String key, Runnable job) {
        Strings.localize(this, key);
        this.job = job;
    }

    CopyAction(DetailWindow owner) {
        this("Copy", () -> DetailWindow.copyCell(owner));
    }

    CopyAction(TablePanel2 owner) {
        this("Reset", () -> {
            // Ending an edit first keeps the editor from writing its value back over the reset
            // row.
            TablePanel2.getTableOf(owner).editCellAt(-1, -1);
            for (int row : TablePanel2.getTableOf(owner).getSelectedRows())
                TablePanel2.getTableModelOf(owner).resetRowAt(row);
        });
    }

    /** In the relation editor: copies the text of the node picked last. */
    CopyAction(RelationEditorFrame owner) {
        this("Copy", () -> {
            String text = owner.selectedText();
            // With nothing picked, the clipboard is left as it was.
            if (text != null)
                java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(text), null);
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.run();
    }
}
