package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The log window's menu entry that clears the log. */
class MenuAction1 implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		// Acts on the model Log hands out; no confirmation is asked.
		Log.getTableModel().clear();
	}
}
