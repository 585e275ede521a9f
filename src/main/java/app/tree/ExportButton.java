package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Toolbar button of the relation window that writes the rows of its table to a file the user picks. */
class ExportButton extends AbstractAction {
	private final MainWindow7 window;

	ExportButton(MainWindow7 window) {
		Strings.localize(this, "Export");
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser(Strings.defaultDirectory());
		if (chooser.showSaveDialog(MainWindow7.getFrame(window)) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
			window.getChartPanel().exportTo(out);
		} catch (IOException ex) {
			MessageDialogs.showExceptionOnScreen(MainWindow7.getFrame(window).getGraphicsConfiguration(), file.getName(), ex);
		}
	}
}
