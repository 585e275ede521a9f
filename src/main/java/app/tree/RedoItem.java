package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of the tag list window that puts back what the items were filed under and closes the window. */
class RedoItem extends AbstractAction {
	final TreeListWindow window;

	RedoItem(TreeListWindow window) {
		this.window = window;
		Strings.localize(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Keeps no state; all the work is left to the window.
		TreeListWindow.accessRedo(window);
	}
}
