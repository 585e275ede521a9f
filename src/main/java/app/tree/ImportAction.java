package app.tree;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Reads a file the user picks into the window it sits in: a CSV table of
 * entry selectors into the program, or saved fields into a dialog.
 */
public class ImportAction extends AbstractAction {

	/** A window with this action; it imports as it sees fit. */
	public interface Owner {
		void importByAction(ActionEvent e);
	}

	private final Owner owner;

	public ImportAction(Owner owner) {
		super("Import");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.importByAction(e);
	}

	static File choose(Component parent) {
		// A new chooser each time, so it always starts in the default directory.
		JFileChooser chooser = new JFileChooser(Strings.defaultDirectory());
		// Null when the user cancels or the dialog ends with an error.
		return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/** Reads the file the user picks; a failure is shown with the file's name. */
	static void readChosen(Component parent, FileJob reader) {
		File file = choose(parent);
		if (file == null)
			return;
		try {
			reader.read(file);
		} catch (Exception ex) {
			MessageDialogs.showException(file.getName(), ex);
		}
	}

	/** What reads a picked file. */
	interface FileJob {
		void read(File file) throws Exception;
	}

	/** Loads the CSV table the user picks; false when none was picked or it could not be read. */
	static boolean importCsv(Component parent, GraphicsConfiguration config) {
		File file = choose(parent);
		if (file == null)
			return false;
		try {
			RouteIndex.loadCsvFile(file, config);
			return true;
		}
		catch (RuntimeException ex) {
			MessageDialogs.showError(file.getName(), ex);
			return false;
		}
	}

	/** The properties of a file the user picks; null when none was picked or it could not be read. */
	static Properties readProperties(Component parent) {
		File file = choose(parent);
		if (file == null)
			return null;
		Properties values = new Properties();
		// Read as UTF-8; Properties.load on a stream would take ISO-8859-1. The file is closed
		// even when loading fails.
		try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			values.load(in);
			return values;
		}
		catch (IOException ex) {
			MessageDialogs.showError(file.getName(), ex);
			return null;
		}
	}
}
