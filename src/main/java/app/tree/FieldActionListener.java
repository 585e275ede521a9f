/*
 * On each action, takes the owner panel's link field text, builds settings from it under tag "2",
 * and applies them to that panel.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldActionListener implements ActionListener {
	final ActivityEditPanel owner;

	FieldActionListener(ActivityEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		TypeOneSettings mapping = TypeOneSettings.create(
				"2", ActivityEditPanel.getLinkField(owner).getText());
		ActivityEditPanel.applyValues(owner, mapping);
	}

}
