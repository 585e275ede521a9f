package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Toolbar entry of the diary editor that removes the edited schedule from the document, once confirmed. */
class DeleteAction8 extends AbstractAction {
	final DiaryEditorWindow window;

	DeleteAction8(DiaryEditorWindow window) {
		this.window = window;
		Strings.localize(this, "Delete");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The question is the action's own localized name with "?" added.
		int answer = JOptionPane.showConfirmDialog(DiaryEditorWindow.getFrame(window), getValue(NAME) + "?",
				DiaryEditorWindow.getTitle(window), JOptionPane.OK_CANCEL_OPTION);
		// Only OK deletes; Cancel or closing the prompt leaves the schedule in place.
		if (answer == JOptionPane.OK_OPTION) {
			DiaryEditorWindow.delete(window);
		}
	}
}
