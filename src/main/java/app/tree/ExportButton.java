package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button of the relation window that writes the rows of its table to a file the user picks. */
class ExportButton extends AbstractAction {
	private final MainWindow7 window;

	ExportButton(MainWindow7 window) {
		Strings.localize(this, "Export");
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The chart panel writes the rows to the stream that writeTo hands it.
		SaveAction.writeTo(MainWindow7.getFrame(window), out -> window.getChartPanel().exportTo(out));
	}
}
