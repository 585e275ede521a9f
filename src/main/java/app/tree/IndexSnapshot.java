package app.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The files of a resource index as they were when the snapshot was taken: for
 * each file, in order, its path, its name and its digest.
 */
public class IndexSnapshot {

	private final List<ResourceEntry> entries = new ArrayList<ResourceEntry>();

	/** A snapshot of the index's files and their current digests. */
	public IndexSnapshot(ResourceIndex index) {
		List<File> files = index.getFiles();
		for (int n = 0; n < files.size(); n++) {
			File file = files.get(n);
			// The first file gets files.size(), the last 1: with three files, 3, 2, 1.
			ResourceEntry entry = ResourceEntry.create(files.size() - n, file.getPath(), file.getName(), index.getDigest(file));
			// Files for which create gives null are left out, so entries can be fewer than files.
			if (entry != null)
				entries.add(entry);
		}
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public List<ResourceEntry> getEntries() {
		return Collections.unmodifiableList(entries);
	}
}
