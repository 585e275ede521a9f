/*
 * Marks the owning ProfileEditorDialog dirty on every insert, removal or attribute change in any
 * document it listens to, without inspecting the event.
 */
package app.tree;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DialogDocumentListener implements DocumentListener {
	final ProfileEditorDialog dialog;

	DialogDocumentListener(ProfileEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		dialog.markDirty();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		dialog.markDirty();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		dialog.markDirty();
	}
}
