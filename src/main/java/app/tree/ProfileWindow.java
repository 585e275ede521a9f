package app.tree;

import java.awt.Window;

/** A profile window; its {@link ProfileWindowCloseListener} closes it when the user closes the frame. */
class ProfileWindow {

	private final Window window;

	ProfileWindow(Window window) {
		this.window = window;
		window.addWindowListener(new ProfileWindowCloseListener(this));
	}

	/**
	 * Called when the user closes the frame; it disposes the window.
	 */
	static void closeWindow(ProfileWindow owner) {
		owner.window.dispose();
	}
}
