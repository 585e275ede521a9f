package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Puts an entry editor's choices back to the path-like settings it was opened with. */
class ReloadListener implements ActionListener {
	private final EntryEditorPanel2 panel;

	ReloadListener(EntryEditorPanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Keeps no state; the panel holds the settings it puts back.
		EntryEditorPanel2.restoreEditor(panel);
	}
}
