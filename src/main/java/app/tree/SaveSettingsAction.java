package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the changes made in the settings dialog and closes it. */
class SaveSettingsAction extends AbstractAction {

	final SettingsDialog2 dialog;

	SaveSettingsAction(SettingsDialog2 dialog) {
		this.dialog = dialog;
		Strings.localize(this, "Save");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Keeping the changes and closing both go through invokeSave.
		SettingsDialog2.invokeSave(dialog);
	}
}
