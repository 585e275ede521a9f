package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Saves the connection dialog's fields, all but the password, to a properties file the user picks, under the keys
 * that the dialog's import reads.
 */
class ExportAction3 extends AbstractAction {

	final ConnectionDialog dialog;

	ExportAction3(ConnectionDialog dialog) {
		super("Export");
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		// Cancelling or closing the chooser writes nothing.
		if (chooser.showSaveDialog(dialog) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			// With a null comment the file starts only with the date line that Properties always
			// writes.
			fieldValues(dialog).store(out, null);
		} catch (IOException ex) {
			MessageDialogs.showError(file.getName(), ex);
		}
	}

	/** The dialog's fields under the keys that its import reads. */
	static Properties fieldValues(ConnectionDialog dialog) {
		// Fields and keys pair by position: a field added here needs its key at the same index in
		// keys.
		JTextField[] fields = { ConnectionDialog.getNameField(dialog), ConnectionDialog.getUrlField(dialog),
				ConnectionDialog.getUserField(dialog), ConnectionDialog.getServerField(dialog),
				ConnectionDialog.getDatabaseField(dialog), ConnectionDialog.getDsField(dialog),
				ConnectionDialog.getOptionsField(dialog) };
		// These names must match the ones the import reads.
		String[] keys = { "name", "url", "user", "server", "database", "datasource", "options" };
		Properties values = new Properties();
		for (int i = 0; i < fields.length; i++) {
			values.setProperty(keys[i], fields[i].getText());
		}
		return values;
	}
}
