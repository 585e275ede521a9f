package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Handles mouse presses on the table header. */
class HeaderClickListener extends MouseAdapter {
	/** Reference to the owning {@link GroupingPanel}. */
	final GroupingPanel host;
	/** Reference to the table whose header is clicked. */
	final LogWindow table;

	/**
	 * Creates a new header click listener.
	 * @param table the table whose header is being clicked
	 * @param host the owning {@link GroupingPanel}
	 */
	HeaderClickListener(LogWindow table, GroupingPanel host) {
		this.table = table;
		this.host = host;
	}

	/** {@inheritDoc} A press on the first column clears the entries; otherwise, at level 1, the clicked column is passed to the host's left controller. */
	@Override
	public void mousePressed(MouseEvent e) {
		String[] state = Resources2.getState();
		int xPos = e.getX();
		int columnIndex = LogWindow.getTableOf(table).getColumnIndexAtX(xPos);
		if (columnIndex == 0) {
			LogWindow.getSelectedKeys(table).clear();
			LogWindow.getModel(table).fireTableDataChanged();
			if (state != null) return;
		}
		if (host.getLevel() == 1 && host.getLeftController() != null) {
			host.getLeftController().columnSelected(LogWindow.getModel(table).getColumn(columnIndex));
		}
	}

}
