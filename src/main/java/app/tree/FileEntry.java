package app.tree;

import java.io.File;

/** A help file found for a page: the file and, when the page is a part of it, the "#anchor" of that part. */
class FileEntry {

	final File file;
	final String name;

	FileEntry(File file) {
		this(file, null);
	}

	FileEntry(File file, String name) {
		this.file = file;
		// Null when the page is the whole file, as the one-argument constructor gives.
		this.name = name;
	}
}
