/*
 * Forwards every insert, remove and attribute change reported by a text document to the owning
 * entry edit dialog, which sets its changed flag so its change check reports an edit.
 */
package app.tree;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class EditorChangeListener implements DocumentListener {

    final EntryEditDialog4 owner;

    /**
     * Instances are built through the two-argument constructor below, which ignores its second
     * argument and delegates here.
     */
    private EditorChangeListener(EntryEditDialog4 owner) {
        this.owner = owner;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        EntryEditDialog4.markChangedFrom(owner);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        EntryEditDialog4.markChangedFrom(owner);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        EntryEditDialog4.markChangedFrom(owner);
    }

    /* synthetic */ EditorChangeListener(EntryEditDialog4 owner, ToggleLabelListener marker) {
        this(owner);
    }
}
