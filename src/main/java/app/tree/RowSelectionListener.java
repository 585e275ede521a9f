/*
 * Relays both change and item events from a FilterField to a MainFrame3. It expands the table's
 * selected rows in the tree to the field's current level, then refreshes the table model so the
 * displayed rows match the new expansion.
 */
package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RowSelectionListener implements ChangeListener, ItemListener {

    final MainFrame3 owner;
    private final FilterField selector;

    RowSelectionListener(MainFrame3 owner, FilterField selector) {
        this.owner = owner;
        this.selector = selector;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        notifyOwner();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        notifyOwner();
    }

    private void notifyOwner() {
        int mode = selector.getLevel();
        MainFrame3.getTree(owner).expandRows(mode, MainFrame3.getTable(owner).getSelectedRows(), false);
        MainFrame3.getTableModel(owner).fireTableDataChanged();
    }

}
