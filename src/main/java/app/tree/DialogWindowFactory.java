package app.tree;

import java.awt.Window;

/** Opens the dialog of resource indexes ({@link DialogWindow}) for a project. */
class DialogWindowFactory {

	/** Opens the dialog over the owner window; a read-only one shows the indexes without choosing files. */
	static DialogWindow open(DocumentViewer project, Window owner, String title, boolean readOnly) {
		// Each dialog gets its own factory, which its mouse and close listeners are given.
		DialogWindow window = new DialogWindow(project, owner, title, readOnly, new DialogWindowFactory());
		// Shown at once; the caller gets the dialog already on screen.
		window.show();
		return window;
	}
}
