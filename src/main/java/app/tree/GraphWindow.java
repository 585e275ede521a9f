package app.tree;

import java.awt.Window;

/** A graph window; its {@link GraphWindowCloseListener} closes it when the user closes the frame. */
class GraphWindow {

	private final Window window;

	GraphWindow(Window window) {
		this.window = window;
		window.addWindowListener(new GraphWindowCloseListener(this));
	}

	static void closeWindow(GraphWindow owner) {
		// Disposing frees the window's native resources. The close listener from the constructor
		// calls this.
		owner.window.dispose();
	}
}
