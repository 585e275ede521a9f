package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** The item table window's button that clears the selection of its table. */
class ClearSelectionButton extends JButton implements ActionListener {
	private final MainWindow window;

	ClearSelectionButton(MainWindow window) {
		super(Strings.localize("Clear selection"));
		this.window = window;
		// The button is its own listener, registered once here.
		addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the table's selection is cleared; its rows stay.
		MainWindow.getTable(window).clearSelection();
	}
}
