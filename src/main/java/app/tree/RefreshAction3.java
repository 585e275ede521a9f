/*
 * Swing action whose only work is to call ItemListWindow.saveAndClose on its window;
 * Strings.localize supplies its label.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Hands the action on to {@link ItemListWindow#saveAndClose(ItemListWindow)}.
 */
class RefreshAction3 extends AbstractAction {
	
	final ItemListWindow owner;
	
	RefreshAction3(ItemListWindow fr) {
		super();
		owner = fr;
		Strings.localize(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		ItemListWindow.saveAndClose(owner);
	}
}
