package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction extends AbstractAction {
    final MatchWindow window;

    RefreshAction(final MatchWindow window) {
        super();
        this.window = window;
        Strings.localize(this);
    }

    /** Reads the categories and the items' names anew into the tag list window. */
    RefreshAction(final TreeListWindow window) {
        this.window = null;
        Strings.localize(this, "Refresh");
        this.job = () -> {
            TreeListWindow.accessResetListModel(window);
            TreeListWindow.accessResetTreeModel(window);
        };
    }

    /** Copies the values of the table window's selected row. */
    RefreshAction(final TableWindow window) {
        this.window = null;
        Strings.localize(this, "Copy");
        this.job = () -> TableWindow.copySelection(window);
    }

    /** Adds an empty row to an attribute table, before the selected row or at the end. */
    RefreshAction(final TablePanel2 panel) {
        this.window = null;
        Strings.localize(this, "Add");
        this.job = () -> {
            final javax.swing.JTable table = TablePanel2.getTableOf(panel);
            table.editCellAt(-1, -1);
            final int row = table.getSelectedRow();
            TablePanel2.getTableModelOf(panel).insertRowAt(row < 0 ? table.getRowCount() : row);
        };
    }

    /** Reads the project editor's nodes and targets anew into its tree table. */
    RefreshAction(final ProjectEditor editor) {
        this.window = null;
        Strings.localize(this, "Refresh");
        this.job = () -> ProjectEditor.reExpandTree(editor);
    }

    /** What the action does for a window other than the match window. */
    private Runnable job;

    @Override
    public void actionPerformed(final ActionEvent event) {
        if (job != null) {
            job.run();
            return;
        }

        MatchWindow.saveChanges(window);
    }
}
