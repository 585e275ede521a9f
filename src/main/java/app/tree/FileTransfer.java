package app.tree;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;

/** Copies a file of a project to where the user chose ({@link SaveFileAction}). */
final class FileTransfer {

	private FileTransfer() {
	}

	/**
	 * Where the copy goes: a chosen folder gets the source's name; a chosen name
	 * without an extension gets the source's extension.
	 */
	static File resolveDestination(File source, File dest) {
		// A folder as destination keeps the source's name inside it.
		if (dest.isDirectory()) {
			return new File(dest, source.getName());
		}
		String name = source.getName();
		int dot = name.lastIndexOf('.');
		// Dot above 0, so a name like ".profile" has no extension; "report.csv" copied to "copy"
		// gives "copy.csv", while a name with a dot stays as it is.
		if (dot > 0 && dest.getName().indexOf('.') < 0) {
			return new File(dest.getParentFile(), dest.getName() + name.substring(dot));
		}
		return dest;
	}

	/**
	 * Copies the source to the destination with a wait cursor on the window. An existing
	 * destination is replaced when overwrite is set, else only when the user agrees.
	 * @return whether the file was copied
	 */
	static boolean transfer(Window parent, DocumentViewer target, File source, File dest, boolean overwrite) throws IOException {
		// Asks only when the file exists and overwrite is off; any answer but yes cancels the
		// copy.
		if (dest.exists() && !overwrite && JOptionPane.showConfirmDialog(parent, dest.getPath(), target.toString(),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
			return false;
		}
		WindowUtil.showWaitCursor(parent);
		// Replaces an existing file, since that was allowed by the flag or by the user.
		Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return true;
	}
}
