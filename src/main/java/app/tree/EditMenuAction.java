package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the tree-table window's edit menu that opens its find dialog. */
class EditMenuAction extends AbstractAction {
	private final MainFrame3 frame;

	EditMenuAction(MainFrame3 frame) {
		Strings.localize(this, "Find");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Forwards the event to the table helper, which opens the find dialog.
		MainFrame3.getTableHelper(frame).actionPerformed(e);
	}
}
