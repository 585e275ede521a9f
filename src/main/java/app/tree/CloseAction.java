package app.tree;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

/**
 * Closes the window it sits in; most windows close as their close box does,
 * so that their own close handling asks about unsaved changes.
 */
public class CloseAction extends AbstractAction {

	/** A window with this action; it closes as it sees fit. */
	public interface Owner {
		void closeByAction(ActionEvent e);
	}

	private final Owner owner;

	public CloseAction(Owner owner) {
		super("Close");
		this.owner = owner;
	}

	/**
	 * The owner decides how to close, so windows with unsaved changes can ask first.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.closeByAction(e);
	}

	/** Sends the window the event its close box sends. */
	static void close(Window window) {
		// A null window does nothing. Otherwise the closing event runs the window's own close
		// listeners, as its close box would.
		if (window != null)
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
	}
}
