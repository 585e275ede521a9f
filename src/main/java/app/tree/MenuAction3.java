package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The log window's menu entry that hides the warning lines, or shows them again. */
class MenuAction3 implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		// A second choice of the same entry undoes the first.
		Log.getTableModel().toggle(LogLevel.WARNING);
	}
}
