package app.tree;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens something for the window it sits in: a file into the project, the
 * project in one more main window, or the item of a table row.
 */
public class OpenAction extends AbstractAction {

	/** A window with this action; it opens as it sees fit. */
	public interface Owner {
		void openByAction(ActionEvent e);
	}

	private final Owner owner;

	public OpenAction(Owner owner) {
		// The name is the fixed text "Open", not looked up in the resources.
		super("Open");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// What gets opened is left wholly to the owner.
		owner.openByAction(e);
	}

	/** The screen of the menu item or button that fired the event, or null. */
	static GraphicsConfiguration configOf(ActionEvent e) {
		// Null when there is no event or its source is not a component.
		return e != null && e.getSource() instanceof Component ? ((Component) e.getSource()).getGraphicsConfiguration()
				: null;
	}
}
