/*
 * Relays change and item events from a FilterField to whichever AbstractViewPanel its
 * BaseMainFrame currently shows, setting that panel's mode to the field's level; when no panel is
 * current, nothing happens.
 */
package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewSelectionListener implements ChangeListener, ItemListener {

    final BaseMainFrame owner;
    private final FilterField selector;

    ViewSelectionListener(BaseMainFrame owner, FilterField selector) {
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
        AbstractViewPanel panel = owner.getCurrentPanel();
        if (panel != null)
            panel.setMode(mode);
    }

}
