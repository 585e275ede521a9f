package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the tree-table window's file menu that keeps its changes and closes it. */
class FileMenuAction extends AbstractAction {
	private final MainFrame3 frame;

	FileMenuAction(MainFrame3 frame) {
		Strings.localize(this, "Save and close");
		this.frame = frame;
		// Disabled for a read-only window, so no save can start from here.
		setEnabled(!MainFrame3.isReadOnly(frame));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame3.requestSave(frame);
	}
}
