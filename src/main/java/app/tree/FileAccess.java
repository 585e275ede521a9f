package app.tree;

import java.io.File;
import java.nio.file.AccessDeniedException;
import java.nio.file.NoSuchFileException;

/** Checks, before a project is written to its file ({@link FileDocument}), that the file can be written. */
final class FileAccess {

	private FileAccess() {
	}

	/**
	 * @param code the status code of the project being saved, named in the refusal
	 * @throws NoSuchFileException when the file's folder is missing
	 * @throws AccessDeniedException when the file, or the folder of a new file, is read-only
	 */
	static void check(int code, File file) throws NoSuchFileException, AccessDeniedException {
		// Made absolute first, so a bare name such as "out.xml" still has its working folder as
		// parent.
		File folder = file.getAbsoluteFile().getParentFile();
		if (folder == null || !folder.isDirectory()) {
			throw new NoSuchFileException(String.valueOf(folder));
		}
		// An existing file must itself be writable; a new one needs a writable folder to be
		// created in.
		if (file.exists() ? !file.canWrite() : !folder.canWrite()) {
			throw new AccessDeniedException(file.getPath(), null, "status " + code);
		}
	}
}
