package app.tree;

import java.awt.event.ActionEvent;
import java.io.FileReader;
import java.io.Reader;

import javax.swing.AbstractAction;

/**
 * Entry of the page view that reads the current page's outcomes from a file the user picks,
 * in the format the page is exported in.
 */
class ToolsAction extends AbstractAction {
	private final MainFrame4 frame;

	ToolsAction(MainFrame4 frame) {
		Strings.localize(this, "Import");
		this.frame = frame;
		// Whether importing is allowed is checked once, when the action is built.
		setEnabled(DocumentViewer.isAllowed(MainFrame4.getSession(frame)));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DocumentView page = MainFrame4.callGetCurrentPage(frame);
		// Without a current page there is nothing to import into, so the click does nothing.
		if (page == null)
			return;
		ImportAction.readChosen(MainFrame4.getFrame(frame), file -> {
			// try-with-resources closes the reader even when importFrom throws.
			try (Reader in = new FileReader(file)) {
				page.importFrom(in);
			}
		});
	}
}
