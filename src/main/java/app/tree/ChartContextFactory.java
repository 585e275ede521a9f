package app.tree;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Shows the tree-table window's view option again each time the window is shown. */
class ChartContextFactory extends ComponentAdapter {
	final MainWindow5 window;

	ChartContextFactory(MainWindow5 window) {
		this.window = window;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// Refreshed on every showing, so the option matches changes made while the window was
		// hidden.
		MainWindow5.viewMenuOf(window).refresh();
	}
}
