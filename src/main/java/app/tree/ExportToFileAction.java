/*
 * Exports the editor's table model as text to a file the user picks, through a Swing action. The
 * constructor names the action from a decoded label and enables it only when the content profile
 * accepts another label. actionPerformed asks the session's file chooser for a target, has the
 * table model write itself into a PrintWriter over that file, then reports the absolute path or
 * any failure in a dialog. The static initializer fills the labels array once, when the class is
 * initialized.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;

class ExportToFileAction
	extends AbstractAction {
	final ProjectEditor
		owner;

	ExportToFileAction(ProjectEditor owner) {
		this.owner = owner;
		String[]
			labels = ExportToFileAction.labels;
		Strings.setName(this, labels[3]);
		setEnabled(ContentProfile.isEnabled(labels[2]));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String[]
			labels = ExportToFileAction.labels;
		PrintWriter
			writer = null;
		try {
			try {
				File
					fileName = ProjectEditor.getSession(owner).getFileChooser().chooseFile(ProjectEditor.getSession(owner), labels[1], ProjectEditor.getFrame(owner).getGraphicsConfiguration());
				if (fileName != null) {
					// FileWriter creates the file or truncates an existing one, so a chosen
					// existing file is overwritten; a cancelled chooser returns null and nothing
					// is written.
					writer = new PrintWriter(new FileWriter(fileName));
					ProjectEditor.getTableModel(owner).writeTo(writer);
					MessageDialogs.showInfoInOwner(ProjectEditor.getSession(owner), Strings.translate(labels[0]), (fileName.getAbsolutePath()));
				}

			}

			catch (IOException e) {
				// I/O failures get a dialog bound to the session, while any other exception goes
				// to the plain error dialog under the editor title.
				MessageDialogs.showExceptionInOwner(ProjectEditor.getSession(owner), ProjectEditor.getTitle(owner), e);
			}

			catch (Exception e) {
				MessageDialogs.showError(ProjectEditor.getTitle(owner), e);
			}

		}

		finally {
			// Closing in finally releases the file even when writeTo throws; writer stays null
			// when the chooser was cancelled or opening failed.
			if (writer != null) {
				writer.close();
			}

		}

	}

	private static final String[]
		labels;

	// Decodes the label strings, chunk by chunk.
	static {
		String[]
			result = new String[4];
		int
			index = 0;
		String
			encoded = "";
		int
			encodedLength = encoded.length();
		char
			chunk = ((char) 10);
		int
			pos = -1;
		int
			seed = 117;
		boolean
			secondBlock = false;
		while (true) {
			// Each chunk's length is the char just past the previous chunk: with a first length of
			// 10, chars 0..9 form one string, char 10 gives the next length, and ++pos skips over
			// it.
			char[] chars = encoded.substring(++pos, pos + chunk).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0:
						key = 125;
						break;
					case 1:
						key = 77;
						break;
					case 2:
						key = 11;
						break;
					case 3:
						key = 70;
						break;
					case 4:
						key = 12;
						break;
					case 5:
						key = 39;
						break;
					default:
						key = 61;
						break;
				}

				// Each char is XORed with the block seed and a key that cycles through seven
				// values by position within the chunk.
				chars[i] ^= seed ^ key;
				i++;
			} while (i < chars.length);

			result[index++] = new String(chars).intern();
			if ((pos += chunk) < encodedLength) {
				chunk = encoded.charAt(pos);
				continue;
			}

			if (secondBlock) {
				break;
			}

			// The remaining strings follow in a second block with its own seed.
			encoded = "";
			encodedLength = encoded.length();
			chunk = ((char) 16);
			pos = -1;
			seed = 89;
			secondBlock = true;
		}

		labels = result;
	}
}
