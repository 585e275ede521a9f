/*
 * Keeps two snapshots of the catalog entry keyed by owner and context and writes either back for
 * undo and redo. refreshPrimary and refreshSecondary each capture the entry's header, footer and
 * per-column cells. Undo applies the primary capture and redo the secondary one. Applying a
 * snapshot updates the catalog, calls the subclass hook and refreshes the table model, if any.
 */
package app.tree;

import javax.swing.table.AbstractTableModel;

public class TableStateBinder implements Undoable {

    private CellSnapshot primaryState;
    private CellSnapshot secondaryState;
    private final TileCache catalog;
    private final MindMapNode owner;
    private final AssetNode context;
    private AbstractTableModel tableModel;

    public TableStateBinder(TileCache catalog, MindMapNode owner, AssetNode context, AbstractTableModel tableModel) {
        this.catalog = catalog;
        this.owner = owner;
        this.context = context;
        this.tableModel = tableModel;
    }

    public void refreshPrimary() {
        primaryState = buildState();
    }

    public void refreshSecondary() {
        secondaryState = buildState();
    }

    /**
     * Returns null when the catalog has no slot for the pair, and applyState later treats that as
     * removal. Cells are copied only while WindowLayout.defaults() is non-null; otherwise they
     * stay at Bounds.DEFAULT.
     */
    private CellSnapshot buildState() {
        String[] defaults = WindowLayout.defaults();
        CellSnapshot cs = null;
        Slot slot = catalog.findSlot(owner, context);
        if (slot != null) {
            cs = new CellSnapshot(this);
            cs.header = slot.getCost();
            cs.footer = slot.getRegion();
            for (Column column : ItemRegistry.getItems()) {
                if (defaults == null) {
                    break;
                }
                cs.cells[column.getIndex()] = slot.getValue(column);
            }
        }
        return cs;
    }

    @Override
    public void undo() {
        applyState(primaryState);
    }

    @Override
    public void redo() {
        applyState(secondaryState);
    }

    private void applyState(CellSnapshot cs) {
        // A null snapshot, never captured or taken while no slot existed, removes the entry;
        // onRemove runs before the catalog removal.
        if (cs == null) {
            onRemove(owner, context);
            catalog.removeAt(owner, context);
            notifyTableChanged();
            return;
        }
        // The range is set before the values, and onAdd runs only after both.
        catalog.setEntryRange(owner, context, cs.header, cs.footer);
        catalog.setEntryValues(owner, context, cs.header, cs.cells);
        onAdd(owner, context);
        notifyTableChanged();
    }

    protected void onAdd(MindMapNode parent, AssetNode project) {
    }

    protected void onRemove(MindMapNode parent, AssetNode project) {
    }

    private void notifyTableChanged() {
        if (tableModel != null) {
            tableModel.fireTableDataChanged();
        }
    }
}
