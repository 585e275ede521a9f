package app.tree;

import java.awt.Window;

/** A state window; its {@link StateWindowCloseListener} closes it when the user closes the frame. */
class StateWindow {

	private final Window window;

	/**
	 * The close listener is added once, when the window is wrapped.
	 */
	StateWindow(Window window) {
		this.window = window;
		window.addWindowListener(new StateWindowCloseListener(this));
	}

	static void closeWindow(StateWindow owner) {
		owner.window.dispose();
	}
}
