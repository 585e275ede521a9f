package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button of the tree-table window that writes the rows of its table to a file the user picks. */
class SettingsButton extends AbstractAction {
	private final MainFrame3 frame;

	SettingsButton(MainFrame3 frame) {
		Strings.localize(this, "Export");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The table model is fetched at click time, so the file gets the rows the table holds
		// then.
		SaveAction.writeTo(MainFrame3.getFrame(frame), out -> MainFrame3.getTableModel(frame).exportTable(out, true));
	}
}
