package app.tree;

import java.io.File;

/** What a {@link SaveFileAction} saves a copy of, and whether it may replace an existing file without asking. */
class SaveRequest {

	final File file;
	private final boolean overwrite;

	SaveRequest(File file, boolean overwrite) {
		this.file = file;
		this.overwrite = overwrite;
	}

	/**
	 * False means the user is to be asked before an existing file is replaced.
	 */
	boolean isOverwrite() {
		return overwrite;
	}
}
