package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The log window's menu entry that hides the info lines, or shows them again. */
class MenuAction4 implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		// Flips only INFO lines; the other levels keep their state.
		Log.getTableModel().toggle(LogLevel.INFO);
	}
}
