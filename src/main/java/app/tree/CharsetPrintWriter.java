/*
 * Opens a print writer on a file using the named charset, then immediately hands it and that
 * charset name to FileHeaders.applyBom before anything else is written.
 */
package app.tree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class CharsetPrintWriter extends PrintWriter {
public CharsetPrintWriter(File file, String csn) throws FileNotFoundException, UnsupportedEncodingException {
	super(file, csn);
	FileHeaders.applyBom(this, csn);
}
}
