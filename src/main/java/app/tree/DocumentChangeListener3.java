/*
 * Marks its EntryEditDialog3 as modified on every insert, remove or attribute change; the dialog
 * then counts as dirty unless it is read-only.
 */
package app.tree;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener3 implements DocumentListener {
	final EntryEditDialog3 owner;

	private DocumentChangeListener3(EntryEditDialog3 owner) {
		this.owner = owner;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		EntryEditDialog3.noteModified(owner);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		EntryEditDialog3.noteModified(owner);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		EntryEditDialog3.noteModified(owner);
	}

	/**
	 * The slot argument is ignored.
	 */
	DocumentChangeListener3(EntryEditDialog3 owner, ReservedSlotA slot) {
		this(owner);
	}
}
