package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button of the tree-table window that takes back its last change. */
class PreviousButton extends AbstractAction {
	private final MainFrame3 frame;

	PreviousButton(MainFrame3 frame) {
		Strings.localize(this, "Undo");
		this.frame = frame;
		// Starts disabled because there is nothing to take back yet.
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame3.getSession(frame).undo();
		// The whole table is refired because the undo may have changed any row.
		MainFrame3.getTableModel(frame).fireTableDataChanged();
	}
}
