package app.tree;

/** Hears that a portfolio entry's editor closed: its table row opens editors again, and shows what was kept. */
class DialogCloseHandler {

    private final TableRowClickHandler rows;

    DialogCloseHandler(TableRowClickHandler rows, AccessMarker marker) {
        this.rows = rows;
    }

    /** The editor closed; {@code saved} tells whether it kept its changes. */
    void closed(boolean saved) {
        // Rows are enabled again whether or not the editor saved.
        TableRowClickHandler.setEnabled(rows, true);
        // Only a save marks the owner changed and redraws the whole table.
        if (saved) {
            rows.owner.markChanged();
            ItemTablePanel.modelOf(rows.owner).fireTableDataChanged();
        }
    }
}
