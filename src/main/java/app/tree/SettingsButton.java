package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Toolbar button of the tree-table window that writes the rows of its table to a file the user picks. */
class SettingsButton extends AbstractAction {
	private final MainFrame3 frame;

	SettingsButton(MainFrame3 frame) {
		Strings.localize(this, "Export");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser(Strings.defaultDirectory());
		if (chooser.showSaveDialog(MainFrame3.getFrame(frame)) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
			MainFrame3.getTableModel(frame).exportTable(out, true);
		} catch (IOException ex) {
			MessageDialogs.showExceptionOnScreen(MainFrame3.getFrame(frame).getGraphicsConfiguration(), file.getName(), ex);
		}
	}
}
