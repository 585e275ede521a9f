/*
 * A Swing action whose text comes from Strings.localize with the key "Cancel"; each click passes
 * the dialog fixed at construction to SettingsDialog2.invokeCancel.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes the settings dialog without keeping its changes. */
class CancelSettingsAction extends AbstractAction {

	final SettingsDialog2 dialog;

	CancelSettingsAction(SettingsDialog2 dialog) {
		this.dialog = dialog;
		Strings.localize(this, "Cancel");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SettingsDialog2.invokeCancel(dialog);
	}
}
