/*
 * Folds the item table window's tree back to its first row, then tells the table its rows changed.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** The item table window's button that folds every row of its tree. */
class CollapseAllButton extends JButton implements ActionListener {
	private final MainWindow window;

	CollapseAllButton(MainWindow window, MainWindowAccess access) {
		super(Strings.localize("Collapse all"));
		this.window = window;
		addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ExtTree tree = MainWindow.getTree(window);
		// Goes bottom-up, so collapsing a row never shifts the rows still to visit; row 0 stays as
		// it is.
		for (int row = tree.getRowCount() - 1; row > 0; row--) {
			tree.collapseRow(row);
		}
		MainWindow.getTableModel(window).fireTableDataChanged();
	}
}
