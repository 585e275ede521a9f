package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** The item table window's button that builds its tree anew from the project. */
class RefreshTreeButton extends JButton implements ActionListener {
	private final MainWindow window;

	RefreshTreeButton(MainWindow window) {
		super(Strings.localize("Refresh"));
		this.window = window;
		addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainWindow.rebuildTreeOf(window);
		// Signalled after the rebuild so the table reads the new tree.
		MainWindow.getTableModel(window).fireTableDataChanged();
	}
}
