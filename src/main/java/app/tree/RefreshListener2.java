/*
 * Forwards both change and item events to ConfigWindow.refresh, ignoring the event itself, so the
 * view re-reads the filter field's current value.
 */
package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshListener2 implements ChangeListener, ItemListener {
    final ConfigWindow owner;

    RefreshListener2(ConfigWindow window) {
        owner = window;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.refresh();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        owner.refresh();
    }

}
