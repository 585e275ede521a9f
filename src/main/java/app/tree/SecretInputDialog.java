package app.tree;

import java.awt.GraphicsConfiguration;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/** Asks for a secret text (such as a password) with a masked field. */
class SecretInputDialog {

	private final String title;
	private final GraphicsConfiguration configuration;

	SecretInputDialog(String title, GraphicsConfiguration configuration) {
		this.title = title;
		this.configuration = configuration;
	}

	/**
	 * Shows the dialog.
	 * @return the text typed, empty for none
	 * @throws CommandException when the user cancels
	 */
	char[] ask() throws CommandException {
		JPasswordField field = new JPasswordField(30);
		// The UI defaults are set before the dialog shows.
		MessageDialogs.applyUiDefaults();
		int selection = JOptionPane.showConfirmDialog(Strings.parentFor(configuration), field, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, AppEdition.getIcon());
		// Any answer but OK, closing the window included, counts as a cancel.
		if (selection != JOptionPane.OK_OPTION) {
			throw new CommandException();
		}
		// A char array rather than a String, so the caller can blank it after use.
		return field.getPassword();
	}
}
