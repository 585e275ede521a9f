package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Copies the selected rows of a table to the clipboard, a line each, the cells
 * separated by tabs; colour cells are left out.
 */
class CopyListener implements ActionListener {

	/** The component holding the table, for calls that don't come from the table. */
	private final JComponent owner;

	CopyListener() {
		this(null);
	}

	CopyListener(JComponent owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A table that fires the event is used as it is. Otherwise the first table found under the
		// owner is used. With the no-argument constructor the owner is null, no table is found and
		// nothing is copied.
		JTable table = e.getSource() instanceof JTable ? (JTable) e.getSource() : findTable(owner);
		if (table == null) {
			return;
		}
		String text = copyText(table);
		// With no rows selected the text is empty, and the clipboard keeps what it held.
		if (!text.isEmpty()) {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
		}
	}

	static String copyText(JTable table) {
		StringBuilder text = new StringBuilder();
		for (int row : table.getSelectedRows()) {
			// The separator stays empty until a cell is kept, so a skipped colour column never
			// leaves a leading tab.
			String separator = "";
			for (int col = 0; col < table.getColumnCount(); col++) {
				if (table.getColumnClass(col) == Color.class) {
					continue;
				}
				Object value = table.getValueAt(row, col);
				// A null cell adds empty text, so each line keeps the same number of tabs.
				text.append(separator).append(value == null ? "" : value);
				separator = "\t";
			}
			// Every row ends with a newline, the last one too. For example, rows ("a", "b") and
			// ("c", "d") give "a\tb\nc\td\n".
			text.append('\n');
		}
		return text.toString();
	}

	/**
	 * Searches depth first in component order and returns the first table found. A null component
	 * gives null.
	 */
	private static JTable findTable(Component c) {
		if (c instanceof JTable) {
			return (JTable) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JTable t = findTable(child);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
