/*
 * Swing action that confirms its RowTableDialog by calling confirmFrom on it; Strings.localize
 * sets the label.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Run the accept/OK button.
 */
class StartAction extends AbstractAction {
	
	final RowTableDialog owner;
	
	StartAction(RowTableDialog fr) {
		super();
		owner = fr;
		Strings.localize(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		RowTableDialog.confirmFrom(owner);
	}
}
