package app.tree;

import java.awt.GraphicsConfiguration;

/** The table window of {@link DetailWindow} under the name its preview close listener uses. */
class PreviewWindow extends DetailWindow {

	PreviewWindow(DocumentViewer session, IndexCallback callback, String title, GraphicsConfiguration config) {
		super(session, callback, title, config);
	}

	boolean isModified() {
		return isChanged(this);
	}

	static void dismiss(PreviewWindow window) {
		// Closes the window without keeping its changes; saveAndClose keeps them.
		cancel(window);
	}

	static void saveAndClose(PreviewWindow window) {
		save(window);
	}
}
