package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button of the relation window that takes back its last change. */
class PrevButton extends AbstractAction {
	private final MainWindow7 window;

	PrevButton(MainWindow7 window) {
		Strings.localize(this, "Undo");
		this.window = window;
		// Starts disabled because there is nothing to take back yet.
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainWindow7.getSession(window).undo();
		// Refreshes the chart so it shows the state after the undo.
		window.getChartPanel().refresh();
	}
}
