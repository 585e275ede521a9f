package app.tree;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;

/**
 * Cursor and focus helpers for the program's windows.
 */
public class WindowUtil {

    /** Shows the wait cursor over the given window while work runs. */
    public static void showWaitCursor(Component window) {
        if (window != null) {
            // A null window is ignored, so callers need no check.
            window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    /** Puts back the default cursor after showWaitCursor. */
    public static void restoreCursor(Component window) {
        if (window != null) {
            window.setCursor(Cursor.getDefaultCursor());
        }
    }

    /** Marks the window busy for a step that changes its data. */
    public static void beginBusy(Component window) {
        // beginBusy and endBusy only switch the cursor; calls must be paired, or the wait cursor
        // stays.
        showWaitCursor(window);
    }

    /** Ends a step begun with beginBusy. */
    public static void endBusy(Component window) {
        restoreCursor(window);
    }

    /** Restores an iconified frame so that it opens in front. */
    public static void activate(Window window) {
        // Only the iconified bit is cleared, so a frame that was maximized comes back maximized.
        if (window instanceof Frame && (((Frame) window).getExtendedState() & Frame.ICONIFIED) != 0) {
            ((Frame) window).setExtendedState(((Frame) window).getExtendedState() & ~Frame.ICONIFIED);
        }
    }

    /** Brings the given window to the front and gives it the focus. */
    public static void focus(Window window) {
        if (window != null) {
            // The frame is restored, then raised, then asked for focus; the platform may still
            // refuse the focus.
            activate(window);
            window.toFront();
            window.requestFocus();
        }
    }
}
