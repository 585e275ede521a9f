package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Puts an entry editor's choices back to the settings it was opened with. */
class ReturnListener implements ActionListener {
	private final EntryEditorPanel panel;

	ReturnListener(EntryEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored, and every trigger reloads the whole panel.
		EntryEditorPanel.reloadPanel(panel);
	}
}
