package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** The item table window's button that selects every row of its table. */
class SelectAllButton extends JButton implements ActionListener {
	private final MainWindow window;

	SelectAllButton(MainWindow window) {
		super(Strings.localize("Select all"));
		this.window = window;
		addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Selects every row the table has at the time of the click.
		MainWindow.getTable(window).selectAll();
	}
}
