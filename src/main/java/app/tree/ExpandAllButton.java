/*
 * Unfolds every row of the window's tree on click, then signals the table model that all its data
 * changed.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** The item table window's button that unfolds every row of its tree. */
class ExpandAllButton extends JButton implements ActionListener {
	private final MainWindow window;

	ExpandAllButton(MainWindow window, MainWindowAccess access) {
		super(Strings.localize("Expand all"));
		this.window = window;
		addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ExtTree tree = MainWindow.getTree(window);
		// getRowCount is read on each pass because expanding a row adds its children as rows just
		// after it, so the loop reaches and expands them too.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
		MainWindow.getTableModel(window).fireTableDataChanged();
	}
}
