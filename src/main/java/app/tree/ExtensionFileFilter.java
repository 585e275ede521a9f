package app.tree;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A filter of a {@link FileChooser} that shows folders and the files with one extension.
 * The extension is given with or without its leading dot and compared ignoring case.
 */
class ExtensionFileFilter extends FileFilter {

	private final String description;
	private final String[] extensions;

	ExtensionFileFilter(String extension) {
		this(null, extension);
	}

	private ExtensionFileFilter(String description, String extension) {
		this.description = description;
		// Stored without the dot, so "png" and ".png" give the same filter and pattern.
		this.extensions = new String[] { extension.startsWith(".") ? extension.substring(1) : extension };
	}

	/** Adds a filter for the extension to the chooser and selects it. */
	static void add(FileChooser chooser, String description, String extension) {
		chooser.addFilter(new ExtensionFileFilter(description, extension));
	}

	/** Adds one filter for each of the extensions, all under the description. */
	static void addExtensionFilter(FileChooser chooser, String description, String... extensions) {
		for (String extension : extensions) {
			add(chooser, description, extension);
		}
	}

	static void install(FileChooser chooser, String description, String extension) {
		add(chooser, description, extension);
	}

	String[] getExtensions() {
		// A copy, so callers cannot change what the filter accepts.
		return extensions.clone();
	}

	@Override
	public boolean accept(File f) {
		// Folders always pass, so the user can browse into them.
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// Only the part after the last dot counts: "a.tar.gz" matches "gz", not "tar.gz"; a name
		// without a dot never matches.
		return dot >= 0 && name.substring(dot + 1).equalsIgnoreCase(extensions[0]);
	}

	@Override
	public String getDescription() {
		String pattern = "*." + extensions[0];
		// Without a description the pattern shows alone, as "*.png"; with one, as "Images
		// (*.png)".
		return description == null || description.isEmpty() ? pattern : description + " (" + pattern + ")";
	}
}
