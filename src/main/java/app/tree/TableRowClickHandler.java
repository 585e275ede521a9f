/*
 * Handles mouse clicks on an ItemTablePanel's table. A click in the select column toggles that
 * row's item in the panel's selection set, and shift extends the change from the last toggled row.
 * A click in the icon column opens a PrintDialog for the row's item. A double-click elsewhere
 * selects the row and fires the panel's open action. The last event and row are kept in fields for
 * the helper methods, and an enabled flag, reset through setEnabled, limits the handler to one
 * dialog at a time.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class TableRowClickHandler extends MouseAdapter {
    private MouseEvent lastEvent;
    private int row;
    private int anchorRow = -1;

    private boolean enabled = true;

    final ItemTablePanel owner;

    private TableRowClickHandler(ItemTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        lastEvent = e;
        // A click outside any row gives -1 and is ignored. Both row and lastEvent are read later
        // by the toggle and dialog helpers.
        row = ItemTablePanel.tableOf(owner).rowAtPoint(e.getPoint());
        if (row < 0) return;
        int col = ItemTablePanel.tableOf(owner).columnAtPoint(e.getPoint());
        // The view column is mapped to its model index, so the column checks still hold after the
        // user reorders columns.
        int actualCol = ItemTablePanel.tableOf(owner).convertColumnIndexToModel(col);
        if (actualCol == ItemTableModel.selectColumn) {
            toggleRowSelection();
        } else if (actualCol == ItemTableModel.iconColumn) {
            activateRow();
        } else if (e.getClickCount() >= 2) {
            JTable table = (JTable) e.getSource();
            table.setRowSelectionInterval(row, row);
            ItemTablePanel.openActionOf(owner).actionPerformed(null);
        }
    }

    private void toggleRowSelection() {
        String[] names = Resources2.getNames();
        if (ItemTablePanel.isLocked(owner))
            return;
        // shift-click applies the anchor row's state to every row up to the clicked one
        if ((lastEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK)
                == MouseEvent.SHIFT_DOWN_MASK) {
            // When Resources2.getNames() is non-null, the clicked row and the rows strictly
            // between it and the anchor take the anchor's current state. For example, with anchor
            // 2 selected, a click on row 5 selects rows 5, 4 and 3.
            PortfolioModel anchor = ItemTablePanel.modelOf(owner).getItem(anchorRow);
            boolean selected = ItemTablePanel.selectionOf(owner).contains(anchor);

            if (row < anchorRow) {
                for (int r = row; r < anchorRow; r++) {
                    setRowSelected(selected, ItemTablePanel.modelOf(owner).getItem(r));
                    if (names == null)
                        break;
                }
            }

            if (anchorRow < row) {
                for (int r = row; r > anchorRow; r--) {
                    setRowSelected(selected, ItemTablePanel.modelOf(owner).getItem(r));
                    if (names == null)
                        return;
                }
            }
            if (names != null) {
                ItemTablePanel.modelOf(owner).fireTableDataChanged();
                return;
            }
        }

        PortfolioModel pmi = ItemTablePanel.modelOf(owner).getItem(row);

        if (ItemTablePanel.selectionOf(owner).contains(pmi)) {
            ItemTablePanel.selectionOf(owner).remove(pmi);
            if (names == null)
                ItemTablePanel.selectionOf(owner).add(pmi);
        } else {
            ItemTablePanel.selectionOf(owner).add(pmi);
        }

        // A plain toggle makes this row the anchor for later shift-clicks.
        anchorRow = row;
        ItemTablePanel.modelOf(owner).fireTableDataChanged();
    }

    private void setRowSelected(boolean selected, PortfolioModel pmi) {
        String[] names = Resources2.getNames();
        if (selected) {
            ItemTablePanel.selectionOf(owner).add(pmi);
            if (names != null)
                return;
        }
        ItemTablePanel.selectionOf(owner).remove(pmi);
    }

    private void activateRow() {
        // only one dialog at a time; the close handler enables this again
        if (!enabled) return;
        enabled = false;
        PortfolioModel pmi = ItemTablePanel.modelOf(owner).getItem(row);
        new PrintDialog(new DialogCloseHandler(this, null), pmi,
                ItemTablePanel.contextOf(owner), Strings.locationOf(lastEvent));
    }

    TableRowClickHandler(ItemTablePanel owner, AccessMarker marker) {
        this(owner);
    }

    /**
     * Returns the value it was given, so callers can use the call inline.
     */
    static boolean setEnabled(TableRowClickHandler handler, boolean enabled) {
        handler.enabled = enabled;
        return enabled;
    }
}
