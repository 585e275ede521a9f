package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of the tag list window that keeps the changes made and closes the window. */
class UndoItem extends AbstractAction {
	final TreeListWindow window;

	UndoItem(TreeListWindow window) {
		this.window = window;
		Strings.localize(this);
		// Disabled in a read-only window. The state is read only once, when the item is made.
		setEnabled(!TreeListWindow.accessReadOnly(window));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeListWindow.accessUndo(window);
	}
}
