package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;

/**
 * Loads the program's data file (the configuration its projects refer to) as the program
 * starts, while the loading dialog shows; a missing file leaves the built-in configuration.
 */
final class Launcher {

	private Launcher() {
	}

	/** Reads the data file, if there is one; a file that can't be read is reported on the screen given. */
	static boolean launch(GraphicsConfiguration screen) {
		File file = Strings.getDataFile();
		// With no file it returns false, and the built-in configuration stays.
		if (!file.isFile())
			return false;
		try {
			ConfigLoader.loadFile(file);
			return true;
		} catch (Exception e) {
			// Any exception is reported rather than stopping startup; the method returns true only
			// when the load finished.
			MessageDialogs.showErrorOnScreen(screen, file.getName(), e);
			return false;
		}
	}
}
