/*
 * Swing action that, when fired, makes its owning ConfirmDialog2 save and close.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClickAction extends AbstractAction
{
	final ConfirmDialog2 owner;

	ClickAction(ConfirmDialog2 anOwner) {
		owner=anOwner;
		Strings.register(this);
	}

	public void actionPerformed(ActionEvent e) {
		owner.saveAndClose();		
	}
}
