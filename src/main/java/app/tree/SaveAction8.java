package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar entry of the diary editor that keeps the edited dates and closes it. */
class SaveAction8 extends AbstractAction {
	final DiaryEditorWindow window;

	SaveAction8(DiaryEditorWindow window) {
		this.window = window;
		Strings.localize(this, "Save");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Keeping the dates and closing the editor are both left to save.
		DiaryEditorWindow.save(window);
	}
}
