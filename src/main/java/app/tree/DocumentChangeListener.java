/*
 * Relays every insert, remove or attribute change in a text document to its owning
 * EntryEditDialog, which then records that it has unsaved edits.
 */
package app.tree;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
  final EntryEditDialog owner;

  private DocumentChangeListener(EntryEditDialog target) {
    this.owner = target;
  }

  @Override
  public void insertUpdate(DocumentEvent event) {
    EntryEditDialog.markModifiedFor(this.owner);
  }

  @Override
  public void removeUpdate(DocumentEvent event) {
    EntryEditDialog.markModifiedFor(this.owner);
  }

  @Override
  public void changedUpdate(DocumentEvent event) {
    EntryEditDialog.markModifiedFor(this.owner);
  }

  /**
   * The tag argument is ignored; this constructor lets other classes build the listener, since the
   * one-argument constructor is private.
   */
  DocumentChangeListener(EntryEditDialog target, SyntheticTag tag) {
    this(target);
  }
}
