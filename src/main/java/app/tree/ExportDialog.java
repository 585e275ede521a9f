package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.Window;

/** The table window of {@link DetailWindow} under the name its export close listener uses. */
class ExportDialog extends DetailWindow {

	ExportDialog(DocumentViewer session, IndexCallback callback, String title, GraphicsConfiguration config) {
		super(session, callback, title, config);
	}

	/**
	 * Static bridges to the inherited window state, so the export close listener can reach it
	 * through this type.
	 */
	static boolean hasChanges(ExportDialog dialog) {
		return isChanged(dialog);
	}

	static String getMessage(ExportDialog dialog) {
		return getTitle(dialog);
	}

	static Window getWindow(ExportDialog dialog) {
		return getFrame(dialog);
	}
}
