/*
 * Opens a modal text editor on the project comment that the settings dialog holds. It stores the
 * trimmed text back and marks the project dirty. Then it recolours the dialog's button from the
 * stored comment.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The settings dialog's description button: edits the project's description;
 * the button is green while there is one, grey while there is none.
 */
class PrimaryButtonAction extends AbstractAction {

	final SettingsDialog2 dialog;

	PrimaryButtonAction(SettingsDialog2 dialog) {
		this.dialog = dialog;
		Strings.localize(this, "Description");
	}

	String getValueText() {
		return SettingsDialog2.getSettings(dialog).getComment();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// In read-only mode the text can't be edited, and the method returns before storing
		// anything, even when the editor is confirmed.
		boolean readOnly = SettingsDialog2.isReadOnly(dialog);
		JTextArea area = new JTextArea(getValueText(), 10, 50);
		area.setEditable(!readOnly);
		BorderedDialog editor = new BorderedDialog(Strings.translate("Description"), new JScrollPane(area),
				SettingsDialog2.getFrame(dialog).getGraphicsConfiguration());
		// Any result other than 0 counts as cancelled.
		if (editor.showModal() != 0 || readOnly) {
			return;
		}
		DocumentViewer settings = SettingsDialog2.getSettings(dialog);
		settings.setComment(area.getText().trim());
		settings.markDirty();
		// The colour comes from the stored comment after the update. Text of only spaces is
		// trimmed to empty, so the button turns grey.
		String text = getValueText();
		SettingsDialog2.getActionButton(dialog)
				.setBackground(text.isEmpty() ? HelpWindow.greyColor : HelpWindow.greenColor);
	}
}
