package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** What the zoom key does on an item's table of categories: it makes the table's font a step larger. */
class TableKeyAction implements ActionListener {
	private final TablePanel panel;

	TableKeyAction(TablePanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Always one step larger; nothing in this listener makes the font smaller.
		ZoomAction.scale(TablePanel.getTable(panel), 1);
	}
}
