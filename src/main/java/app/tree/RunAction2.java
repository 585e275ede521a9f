/*
 * Swing action that saves its ProfileEditorDialog by calling saveFrom on it; Strings.localize
 * supplies the label.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Apply/run button
 */
class RunAction2 extends AbstractAction {
	
	final ProfileEditorDialog owner;
	
	RunAction2(ProfileEditorDialog fr) {
		super();
		owner = fr;
		Strings.localize(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		ProfileEditorDialog.saveFrom(owner);
	}
	
}
