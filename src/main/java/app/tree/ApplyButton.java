package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** The item table window's button that keeps the changes and closes it. */
class ApplyButton extends JButton implements ActionListener {
	private final MainWindow window;

	ApplyButton(MainWindow window) {
		super(Strings.localize("Apply"));
		this.window = window;
		addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The window does the work; the button holds no state of its own.
		MainWindow.invokeUndo(window);
	}
}
