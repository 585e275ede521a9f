package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the settings dialog of the project the window it sits in shows; with
 * no project, the database connection settings, from which the data is synced.
 */
public class SettingsAction extends AbstractAction {

	/** A window with this action; it opens its settings. */
	public interface Owner {
		void settingsByAction(ActionEvent e);
	}

	/**
	 * Exactly one of owner and config is set, by the constructor used.
	 */
	private final Owner owner;

	private final GraphicsConfiguration config;

	public SettingsAction(Owner owner) {
		super("Settings");
		this.owner = owner;
		// No screen is needed here, since the owner opens its own settings.
		this.config = null;
	}

	/** Asks for the database connection on the given screen and syncs the data from it, with its options. */
	public SettingsAction(GraphicsConfiguration config) {
		super("Settings");
		this.owner = null;
		this.config = config;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The owner's settings when there is one; otherwise the connection dialog, on the screen
		// given.
		if (owner != null)
			owner.settingsByAction(e);
		else
			DbSync.load(true, config);
	}
}
