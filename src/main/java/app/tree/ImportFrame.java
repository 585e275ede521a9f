package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.Window;

/** The table window of {@link DetailWindow} under the name its import close listener uses. */
class ImportFrame extends DetailWindow {

	ImportFrame(DocumentViewer session, IndexCallback callback, String title, GraphicsConfiguration config) {
		super(session, callback, title, config);
	}

	boolean hasChanges() {
		return isChanged(this);
	}

	static String getMessage(ImportFrame frame) {
		// The window's title serves as the message.
		return getTitle(frame);
	}

	static Window getWindow(ImportFrame frame) {
		// The same frame as DetailWindow's, under this class's name.
		return getFrame(frame);
	}
}
