package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** The item table window's button that drops the changes and closes it. */
class CancelButton extends JButton implements ActionListener {
	private final MainWindow window;

	CancelButton(MainWindow window) {
		super(Strings.localize("Cancel"));
		this.window = window;
		addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The click is handed to MainWindow.invokeRedo on this button's own window.
		MainWindow.invokeRedo(window);
	}
}
