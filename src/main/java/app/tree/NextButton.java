/*
 * Redoes the last undone change on the window's session, then refreshes the view showing that
 * session. A MainFrame3 refreshes its table model and a MainWindow7 refreshes its chart panel.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button that makes the window's last undone change again. */
class NextButton extends AbstractAction {
	private final Runnable redo;

	NextButton(MainFrame3 frame) {
		this(() -> {
			MainFrame3.getSession(frame).redo();
			// A full data-changed event makes the table reread every row after the redo.
			MainFrame3.getTableModel(frame).fireTableDataChanged();
		});
	}

	NextButton(MainWindow7 window) {
		this(() -> {
			MainWindow7.getSession(window).redo();
			window.getChartPanel().refresh();
		});
	}

	private NextButton(Runnable redo) {
		Strings.localize(this, "Redo");
		this.redo = redo;
		// The button starts disabled.
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		redo.run();
	}
}
