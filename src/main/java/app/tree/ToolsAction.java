package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Entry of the page view that reads the current page's outcomes from a file the user picks,
 * in the format the page is exported in.
 */
class ToolsAction extends AbstractAction {
	private final MainFrame4 frame;

	ToolsAction(MainFrame4 frame) {
		Strings.localize(this, "Import");
		this.frame = frame;
		setEnabled(DocumentViewer.isAllowed(MainFrame4.getSession(frame)));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DocumentView page = MainFrame4.callGetCurrentPage(frame);
		JFileChooser chooser = new JFileChooser(Strings.defaultDirectory());
		if (page == null || chooser.showOpenDialog(MainFrame4.getFrame(frame)) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		try (Reader in = new FileReader(file)) {
			page.importFrom(in);
		} catch (IOException ex) {
			MessageDialogs.showExceptionOn(MainFrame4.getFrame(frame), file.getName(), ex);
		}
	}
}
