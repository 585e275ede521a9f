package app.tree;

import java.awt.Window;

/** A chart window; its {@link ChartWindowCloseListener} closes it when the user closes the frame. */
class ChartWindow {

	private final Window window;

	ChartWindow(Window window) {
		this.window = window;
		// The listener is added here, so each chart window can be closed from its frame from the
		// start.
		window.addWindowListener(new ChartWindowCloseListener(this));
	}

	static void closeWindow(ChartWindow owner) {
		owner.window.dispose();
	}
}
