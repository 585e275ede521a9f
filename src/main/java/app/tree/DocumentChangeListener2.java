/*
 * Forwards every insert, remove and attribute change in a watched text document to
 * SettingsDialog2.invokeMarkChanged, so any edit sets the dialog's changed flag; nothing in
 * SettingsDialog2 clears that flag, so an edit that is later undone still counts.
 */
package app.tree;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Marks dialog as changed when text fields are modified.
 */
class DocumentChangeListener2 implements DocumentListener {

    final SettingsDialog2 dialog;

    private DocumentChangeListener2(SettingsDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        SettingsDialog2.invokeMarkChanged(dialog);
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        SettingsDialog2.invokeMarkChanged(dialog);
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        SettingsDialog2.invokeMarkChanged(dialog);
    }


    DocumentChangeListener2(SettingsDialog2 dialog, SyntheticTag2 tag) {
        this(dialog);
    }
}
