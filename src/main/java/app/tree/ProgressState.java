package app.tree;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

/** Marks the active window busy while a long export runs, with the wait cursor. */
final class ProgressState {
	private static Window busy;

	private ProgressState() {
	}

	/** Shows the wait cursor over the window active now. */
	static void start() {
		// There is one slot, so a second start before stop overwrites it and only the last window
		// gets its cursor back.
		busy = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		WindowUtil.beginBusy(busy);
	}

	/** Puts back the cursor of the window start marked. */
	static void stop() {
		WindowUtil.endBusy(busy);
		busy = null;
	}
}
