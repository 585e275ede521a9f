/*
 * Reapplies the main window's zoom whenever a control it listens to changes.
 */
package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WindowRefreshListener implements ChangeListener, ItemListener {
    final MainWindow5 owner;

    WindowRefreshListener(MainWindow5 owner) {
        this.owner = owner;
    }

    /**
     * Each event reads the window's search box value and applies it to the tree panel's selected
     * rows.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        MainWindow5.invokeApplyZoom(owner);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        MainWindow5.invokeApplyZoom(owner);
    }
}
