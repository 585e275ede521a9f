/*
 * Writes the text of the log's table model to a UTF-8 file the user picks in a save dialog. The
 * dialog and any error message are placed on the source of the event when that source is a
 * component.
 */
package app.tree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.JFileChooser;

/** Saves the lines shown in the log window to a text file the user picks. */
class SaveListener implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		Component parent = e.getSource() instanceof Component ? (Component) e.getSource() : null;
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		try {
			save(Log.getTableModel().text(), file);
		} catch (IOException x) {
			MessageDialogs.showErrorOn(parent, file.getName(), x);
		}
	}

	/**
	 * Prints the text unchanged, with no line break added, and replaces whatever the file held
	 * before.
	 */
	static void save(String text, File file) throws IOException {
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
			out.print(text);
		}
	}
}
