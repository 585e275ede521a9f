package app.tree;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * A button of the settings dialog for one set of the project's values: opens the
 * help window of the set's catalog to choose them; {@link ButtonStateListener}
 * colours the button by whether any is chosen once the window closes.
 */
class KeyButtonAction extends AbstractAction {

	final SettingsDialog2 dialog;
	private final String key;
	private final JButton button;

	KeyButtonAction(SettingsDialog2 dialog, String key, JButton button) {
		this.dialog = dialog;
		this.key = key;
		this.button = button;
		// The button's name is set once, here; actionPerformed looks the label up again for the
		// window title.
		putValue(NAME, Catalog.lookup(key).getLabel());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Values are read from the settings buffer on every press, so the help window starts from
		// the current choice.
		DocumentViewer settings = SettingsDialog2.getSettings(dialog);
		Map<String, String> values = settings.getBuffer().getValue(key);
		String label = Catalog.lookup(key).getLabel();
		try {
			// An ExportException from building or showing the window is shown as an error on this
			// button.
			new HelpWindow(settings, label, key, values).show(label, new ButtonStateListener(this, null),
					SettingsDialog2.getFrame(dialog).getGraphicsConfiguration());
		} catch (ExportException x) {
			MessageDialogs.showErrorOn(button, label, x);
		}
	}

	/**
	 * Static accessors, so the fields themselves stay private to the action.
	 */
	static String getKey(KeyButtonAction action) {
		return action.key;
	}

	static JButton getButton(KeyButtonAction action) {
		return action.button;
	}
}
