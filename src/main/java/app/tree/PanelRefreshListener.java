/*
 * Relays layout changes to the owning grid.
 */
package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PanelRefreshListener implements ChangeListener, ItemListener {
    final GridContext owner;

    PanelRefreshListener(GridContext owner) {
        this.owner = owner;
    }

    /**
     * Change and item events both trigger the same relayout, so either kind of control can drive
     * it.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        GridContext.refreshLayout(owner);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        GridContext.refreshLayout(owner);
    }
}
