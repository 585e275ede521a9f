/*
 * Opens, saves and tracks one document file for a viewer. confirmAction loads the file into a
 * DocumentViewer, reading it directly when its lowercased name has one particular ending and
 * through a CryptFile otherwise; canProceed writes the viewer's report through the same CryptFile,
 * and writeTo writes it straight to the file. The CryptFile is created lazily by whichever of
 * these runs first and is then reused, and isEnabled reads its state. onShow writes a marker file
 * beside the document, onHide deletes it, and getMessage reads it back. Static helpers build
 * instances from stored preferences or from open and save choosers.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FileDocument extends ChoiceDialog {

	private final File file;

	/**
	 * Stays null until confirmAction or canProceed builds it, so isEnabled reports false before
	 * the first load or save.
	 */
	private CryptFile cryptFile;

	/**
	 * May be null; canProceed then uses a PasswordKeyExchange instead, while confirmAction passes
	 * it to CryptFile as given.
	 */
	private final char[] password;

	public FileDocument(File file) {
		this(file,(char[])null);
	}

	public FileDocument(File file,char[] password) {
		this.file = file;
		this.password = password;
	}

	public static ChoiceDialog fromPath(String id) {
		// Returns null when no path is stored under this id.
		String path = AppPrefs.getNodeValue(id,strings3[4],null);
		if (path == null) {
			return null;
		}
		else {
			return new FileDocument(new File(path));
		}
	}

	@Override
	public void setTitle(String title) {
		AppPrefs.setNodeValue(title,strings3[10],strings3[25]);
		// The stored value is the canonical path, or an empty string when toString cannot resolve
		// it.
		AppPrefs.setNodeValue(title,strings3[0],this.toString());
	}

	@Override
	public boolean confirmAction(DocumentViewer context,boolean encrypted,GraphicsConfiguration gc) throws ActionException {
		try {
			// Comparing the lowercased name makes the check case-insensitive; matching files are
			// parsed directly, without CryptFile.
			if (this.file.getName().toLowerCase().endsWith(strings3[22])) {
				ConfigNode report = DocumentReader.read(this.file);
				context.setLoading(true);
				context.setName(strings3[20]);
				context.setVersion(this.file.getName());
				ProjectLoader3.loadProject(context,report);
				context.setLoading(false);
				return true;
			}
			else {
				InputStream reportStream;
				// The CryptFile built here is kept, so a later canProceed saves through the same
				// instance.
				if (this.cryptFile == null) {
					this.cryptFile = new CryptFile(this.file,this.password,0);
				}
				reportStream = this.cryptFile.openInput(gc);
				ElementNode modelData = ModelLoader.load(this.file.getName(),reportStream);
				reportStream.close();
				context.setLoading(true);
				ProjectImporter2.importProject(modelData,context);
				context.setLoading(false);
				// Enabled only when the CryptFile reports the content as encrypted.
				context.setEnabled(this.isEnabled());
				return true;
			}
		}
		catch (IOException e) {
			MessageDialogs.showExceptionOnScreen(gc,this.file.getName(),e);
		}
		catch (ParseException2 e) {
			MessageDialogs.showErrorOnScreen(gc,this.file.getName(),new DetailedException());
		}
		catch (ProtocolException e) {
			MessageDialogs.showExceptionOnScreen(gc,this.file.getName(),e);
			throw new ActionException();
		}
		catch (CommandException e) {
			MessageDialogs.showInfoOnScreen(gc,this.file.getName(),Strings.get(strings3[1]));
			throw new ActionException();
		}
		catch (CodedException e) {
			MessageDialogs.showExceptionOnScreen(gc,this.file.getName(),e);
		}
		catch (Exception e) {
			MessageDialogs.showErrorOnScreen(gc,this.file.getName(),e);
		}
		return false;
	}

	@Override
	public boolean canProceed(DocumentViewer context,GraphicsConfiguration gc) {
		try {
			// Any throw here reaches the outer catch and propagates unchanged through sneakyThrow.
			FileAccess.check(context.getStatus().code(),this.file);
			if (this.cryptFile == null) {
				if (this.password == null) {
					this.cryptFile = new CryptFile(this.file,new PasswordKeyExchange(),0);
				}
				else {
					this.cryptFile = new CryptFile(this.file,this.password,0);
				}
			}
			OutputStream reportStream;
			CompactXmlWriter writer = null;
			// Preset so error dialogs still have a name if getLabel fails.
			String documentName = strings3[12];
			try {
				documentName = this.cryptFile.getLabel();
				reportStream = this.cryptFile.openOutput(gc);
				writer = new CompactXmlWriter(reportStream,strings3[3],context);
				ReportWriter7.writeReport(writer,context,false);
				return true;
			}
			catch (CommandException e) {
				// A CommandException ends the save quietly, with no dialog.
				return false;
			}
			catch (IOException e) {
				MessageDialogs.showExceptionOnScreen(gc,documentName,e);
			}
			catch (Exception e) {
				MessageDialogs.showErrorOnScreen(gc,documentName,e);
			}
			finally {
				// Runs on every exit from the inner try, including after return true.
				if (writer != null)
					writer.finish();
			}
		}
		catch (Throwable e) {
			// sneakyThrow lets checked throwables escape although the method declares none.
			throw sneakyThrow(e);
		}
		return false;
	}

	/**
	 * Writes without CryptFile and passes true to writeReport, where canProceed passes false;
	 * errors are shown against the viewer instead of being thrown.
	 */
	void writeTo(DocumentViewer context) {
		CompactXmlWriter writer = null;
		try {
			writer = new CompactXmlWriter(this.file,strings3[19],context);
			ReportWriter7.writeReport(writer,context,true);
		}
		catch (Exception e) {
			MessageDialogs.showExceptionInOwner(context,this.file.getName(),e);
		}
		finally {
			if (writer != null)
				writer.finish();
		}
	}

	@Override
	public String getMessage() {
		// Returns null when the file is missing, the edition is unrestricted or no marker exists.
		// Otherwise it returns the quoted file name, a localized text and a separator, then each
		// marker line followed by a newline.
		if (this.file != null && this.file.exists()) {
			if (AppEdition.isUnrestricted()) {
				return null;
			}
			else {
				File once = this.markerFile();
				if (!once.exists()) {
					return null;
				}
				else {
					try {
						BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(once),StandardCharsets.UTF_8));
						StringBuilder sb = new StringBuilder();
						sb.append('\'').append(this.file.getName()).append("").append(" ").append(Strings.get(strings3[2])).append(strings3[15]);
						while (true) {
							String line = in.readLine();
							if (line != null) {
								sb.append(line).append("\n");
							}
							else {
								in.close();
								return sb.toString();
							}
						}
					}
					catch (IOException e) {
						// A read failure is logged and yields no message.
						Log.wrapException(e);
						return null;
					}
				}
			}
		}
		else {
			return null;
		}
	}

	@Override
	public void onShow(GraphicsConfiguration gc) {
		try {
			File once = this.markerFile();
			// Creates or overwrites the marker with the platform property (or its default) and the
			// current time in milliseconds; failures are only logged.
			PrintWriter out = new PrintWriter(once,strings3[19]);
			String platform = System.getProperty(strings3[5],strings3[6]);
			out.printf(strings3[14],platform,System.currentTimeMillis());
			out.close();
		}
		catch (Exception e) {
			Log.wrapException(e);
		}
	}

	@Override
	public void onHide(GraphicsConfiguration gc) {
		try {
			// The result of delete is ignored, so a missing marker raises no error.
			this.markerFile().delete();
		}
		catch (Exception e) {
			Log.wrapException(e);
		}
	}

	// Companion marker file kept next to the document.
	private File markerFile() {
		String fileName = this.file.getName();
		if (fileName.endsWith(strings3[23])) {
			// Drops the last 4 characters when the name ends with the suffix that ensureExtension
			// appends; for example, a 10-character name keeps its first 6.
			fileName = fileName.substring(0,fileName.length() - 4);
		}
		String markerFileName = fileName + strings3[17];
		// For a bare relative name getParentFile is null, and the marker then resolves against the
		// working directory.
		return new File(this.file.getParentFile(),markerFileName);
	}

	@Override
	public String getTitle() {
		return this.file.getName();
	}

	@Override
	public boolean isEnabled() {
		return this.cryptFile != null && this.cryptFile.isEncrypted();
	}

	@Override
	public String toString() {
		try {
			// On failure, logs the error and returns an empty string.
			return this.file.getCanonicalPath();
		}
		catch (Exception e) {
			Log.wrapException(e);
			return "";
		}
	}

	public static FileDocument openDialog(JFrame frame,FileChooser chooser) {
		chooser.resetFilters();
		ExtensionFileFilter.add(chooser,Strings.get(strings3[8]),strings3[4]);
		String title = String.format(strings3[13],Strings.get(strings3[16]),Strings.get(strings3[4]));
		chooser.setDialogTitle(title);
		// Any result other than 0 (approve) returns null, as does a file that no longer exists.
		if (chooser.showOpenDialog(frame) != 0) {
			return null;
		}
		else {
			File file = chooser.getSelectedFile();
			if (file != null && file.exists()) {
				return new FileDocument(file);
			}
			else {
				return null;
			}
		}
	}

	public static FileDocument saveDialog(JFrame frame,FileChooser chooser) {
		chooser.resetFilters();
		ExtensionFileFilter.add(chooser,Strings.get(strings3[18]),strings3[4]);
		String title = String.format(strings3[7],Strings.get(strings3[18]),Strings.get(strings3[24]));
		chooser.setDialogTitle(title);
		File file;
		// Repeats the chooser until a file is accepted or the user cancels.
		while (true) {
			if (chooser.showSaveDialog(frame) != 0) {
				return null;
			}
			file = chooser.getSelectedFile();
			if (file == null) {
				return null;
			}
			// The extension is added before the existence check, so the overwrite prompt concerns
			// the name actually written.
			file = ensureExtension(file);
			if (file.exists()) {
				// Option type 1 gives Yes/No/Cancel. Yes (0) keeps the file, No (1) shows the
				// chooser again, and Cancel or closing the dialog returns null.
				int n = JOptionPane.showConfirmDialog(frame,Strings.format(strings3[11],file.getName()),title,1,-1);
				if (n != 0) {
					if (n == 1) {
						file = null;
					}
					else {
						return null;
					}
				}
			}
			if (file != null) {
				return new FileDocument(file);
			}
		}
	}

	private static File ensureExtension(File file) {
		try {
			String fileName = file.getName().toLowerCase();
			// Names ending with either accepted suffix, in any case, are kept. Otherwise the
			// suffix is appended to the name in its original case.
			if (fileName.endsWith(strings3[9])) {
				return file;
			}
			else if (fileName.endsWith(strings3[21])) {
				return file;
			}
			else {
				return new File(file.getParentFile(),file.getName() + strings3[23]);
			}
		}
		catch (Exception e) {
			DebugLog.passThrough(e);
			// On any failure the file is returned unchanged.
			return file;
		}
	}

	public File getFile() {
		return this.file;
	}

	public String getBaseName() {
		String fileName = this.file.getName();
		try {
			// 46 is the '.' character, so "a.b.txt" gives "a.b". A name with no dot makes
			// substring fail, and the whole name is returned.
			return fileName.substring(0,fileName.lastIndexOf(46));
		}
		catch (Exception e) {
			return fileName;
		}
	}

	// Rethrows any throwable unchanged, checked or not.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime; the caller's throw infers T as RuntimeException, so
		// the original throwable leaves unchanged.
		throw (T)thrown;
	}

	private static final String[] strings3;

	// Decodes the string table from its length-prefixed, XOR-masked blocks.
	static {
		// Indices 0 to 25 are all read elsewhere in this class.
		String[] decoded = new String[26];
		int count = 0;
		String[] blobs = {"",""};
		int[] firstLengths = {3,4};
		int[] keys = {104,121};
		int[] mask = {94,107,82,98,28,102,13};
		for (int part = 0; part < blobs.length; part++) {
			String blob = blobs[part];
			int length = firstLengths[part];
			int pos = 0;
			while (true) {
				char[] chars = blob.substring(pos,pos + length).toCharArray();
				int i = 0;
				do {
					// Each character is XORed with the block's key combined with a mask entry that
					// repeats every 7 positions.
					chars[i] = (char)(chars[i] ^ (keys[part] ^ mask[i % 7]));
					i++;
				} while (i < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= blob.length()) {
					break;
				}
				// After the first block, each block's length is the character just before it.
				length = blob.charAt(pos);
				pos++;
			}
		}
		strings3 = decoded;
	}

}
