package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The paste key of the tree-table window: pastes the clipboard's values into the selected cells. */
class PasteListener implements ActionListener {

	private final TreeTablePanel owner;

	PasteListener(TreeTablePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TableClipboard.pasteSelection(TreeTablePanel.getTable(owner));
		// Refreshes so the tree-table shows the pasted values.
		owner.refresh();
	}
}
