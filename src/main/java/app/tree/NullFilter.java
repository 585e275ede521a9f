package app.tree;

import java.io.File;

import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/** A filter of a {@link FileChooser} that lets every file through. */
class NullFilter extends FileFilter {

	private final String description;

	/** @param description the name shown for the filter, or null for the chooser's "all files" */
	NullFilter(String description) {
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		// Every file is accepted, directories included.
		return true;
	}

	@Override
	public String getDescription() {
		// A null description falls back to the look and feel's "all files" text.
		return description != null ? description : UIManager.getString("FileChooser.acceptAllFileFilterText");
	}
}
