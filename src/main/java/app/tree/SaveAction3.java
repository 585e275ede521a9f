/*
 * Exports the assignment browser's assignments to a CSV file. It takes the browser's active file
 * chooser, or makes one and hands it to the browser, and the file picked in it is opened as UTF-8.
 * A CsvWriter built on the browser's project is then filled by the browser.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;

/** The assignment browser's button that writes its assignments to a CSV file the user picks. */
class SaveAction3 extends AbstractAction {
	private final AssignmentBrowser browser;

	SaveAction3(AssignmentBrowser browser) {
		this.browser = browser;
		Strings.register(this, "Export");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		FileChooser chooser = AssignmentBrowser.activeDialogOf(browser);
		if (chooser == null) {
			chooser = AssignmentBrowser.setActiveDialog(browser, new FileChooser());
		}
		// Any result other than 0 ends the action before anything is written.
		if (chooser.showSaveDialog(AssignmentBrowser.getFrame(browser)) != 0) {
			return;
		}
		File file = chooser.getSelectedFile();
		if (file == null) {
			return;
		}
		// If the file cannot be opened or written, the error is shown under the file's name and
		// not rethrown.
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			CsvWriter writer = new CsvWriter(out, AssignmentBrowser.getProject(browser));
			AssignmentBrowser.exportAssignmentsOf(browser, writer);
			writer.close();
		} catch (IOException ex) {
			MessageDialogs.showError(file.getName(), ex);
		}
	}
}
