package app.tree;

import java.awt.Window;

/** A view window; its {@link ViewWindowCloseListener} closes it when the user closes the frame. */
class ViewWindow {

	private final Window window;

	ViewWindow(Window window) {
		this.window = window;
		window.addWindowListener(new ViewWindowCloseListener(this));
	}

	static void closeWindow(ViewWindow owner) {
		// dispose releases the window's native resources; the window can still be shown again
		// afterwards.
		owner.window.dispose();
	}
}
