/*
 * Writes debug output to a file opened on first use, or to standard error when the file can't be
 * opened. Each logging method first asks ContentProfile.isKnownPackage about an entry of the
 * string table and returns silently when the answer is false. It then calls ensureWriter, so the
 * shared static writer exists before anything is printed. Tagged messages are also filtered by the
 * categories set, and logAt and logCaller add the caller's class, method and line number from a
 * fresh stack trace.
 */
package app.tree;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Simple debug log
 */
public class DebugLog {

	private static PrintWriter writer;
	private static Set<String> categories;
	private static final Set<String> seenMessages;
	private static int stackDepth;
	private static final String[] strings;
	
	// decode the string table; the entries come from two blocks with different keys
	static {
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		int chunkLength = 10;
		int offset = -1;
		int key = 72;
		boolean secondBlock = false;
		while (true) {
			offset++;
			// Each chunk begins one char past the previous chunk's end, because the char at that
			// position holds the next chunk's length; the first chunk length is fixed at 10 in the
			// first block and 9 in the second.
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 108;
					break;
				case 1:
					mask = 44;
					break;
				case 2:
					mask = 23;
					break;
				case 3:
					mask = 60;
					break;
				case 4:
					mask = 114;
					break;
				case 5:
					mask = 86;
					break;
				default:
					mask = 37;
					break;
				}
				// Each char is XORed with key ^ mask, and the mask cycles through seven values by
				// position within the chunk.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			// When the first block is used up, the loop restarts on the second block with its own
			// key and first chunk length; using up the second block ends the loop.
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = ""
					.length();
			chunkLength = 9;
			offset = -1;
			key = 71;
			secondBlock = true;
		}
		strings = decoded;
		seenMessages = new HashSet<>();
		stackDepth = 0;
	}
	
	/**
	 * Creates a debug writer on demand 
	 */
	private static void ensureWriter() {
		// Once a writer exists, including the standard-error fallback, it is reused for every
		// later call.
		if (writer != null) {
			return;
		}
		try {
			DateFormat df = new SimpleDateFormat(strings[7]);
			// The file name is the current time, formatted with the table's date pattern, followed
			// by a fixed suffix taken from the table.
			String fileName = "" + df.format(new Date()) + strings[1];
			String dir = System.getProperty(strings[6]);
			File f = new File(dir, fileName);
			// Autoflush makes each println, printf and format reach the file without an explicit
			// flush or close.
			writer = new PrintWriter(Files.newOutputStream(f.toPath()), true);
		} catch (Exception e) {
			// Any failure while creating the file sends output to standard error; this PrintWriter
			// has no autoflush.
			writer = new PrintWriter(System.err);
		}
	}
	
	/** Closes the resource; what its closing throws goes to the debug log, not to the caller. */
	public static void closeQuietly(AutoCloseable resource) {
		try {
			resource.close();
		} catch (Exception e) {
			// A null resource throws NullPointerException on close, which is caught here and
			// logged like any other failure.
			log(e);
		}
	}

	public static void log(Object o) {
		// This overload checks table entry 3, while the other logging methods check entry 4.
		if (!ContentProfile.isKnownPackage(strings[3])) {
			return;
		}
		ensureWriter();
		writer.println(o);
	}
	
	public static void log(String s) {
		if (!ContentProfile.isKnownPackage(strings[4])) {
			return;
		}
		ensureWriter();
		writer.println(s);
	}
	
	public static void log(String s, Object o) {
		if (!ContentProfile.isKnownPackage(strings[4])) {
			return;
		}
		ensureWriter();
		writer.print(s);
		writer.print(' ');
		writer.println(o);
	}

	public static void logTagged(Object o, String tag) {
		if (!ContentProfile.isKnownPackage(strings[4])) {
			return;
		}
		// While categories is null, every tagged message is dropped.
		if (categories == null || !categories.contains(tag)) {
			return;
		}
		ensureWriter();
		writer.printf(strings[0], tag, o);
	}

	public static void logNewLine() {
		if (!ContentProfile.isKnownPackage(strings[4])) {
			return;
		}
		ensureWriter();
		writer.println();
	}
	
	public static void logFormat(String format, Object... args) {
		if (!ContentProfile.isKnownPackage(strings[4])) {
			return;
		}
		ensureWriter();
		writer.printf(format, args);
	}
	
	/** Hands an exception that the caller does not handle on to the debug log. */
	public static void passThrough(Throwable t) {
		logException(t);
	}
	
	public static void logException(Throwable t) {
		if (!ContentProfile.isKnownPackage(strings[4])) {
			return;
		}
		ensureWriter();
		t.printStackTrace(writer);
	}
	
	public static void logAt(String message) {
		// The message gets the prefix from table entry 2, and the caller's location is written
		// after it.
		DebugLog.log(strings[2] + message);
		DebugLog.logCaller();
	}

	public static void logCaller() {
		Exception ex = new Exception();
		ex.fillInStackTrace();
		// Index 0 is logCaller itself, so index 1 is its direct caller; when reached through
		// logAt, that caller is logAt.
		StackTraceElement ste = ex.getStackTrace()[1];
		DebugLog.logFormat(
			strings[5], ste.getClassName(), ste.getMethodName(), ste.getLineNumber());
		DebugLog.logNewLine();
	}
	
	public static void setStackDepth(String depth) {
		try {
			stackDepth = Integer.parseInt(depth);
		} catch (Exception e) {
			// keep the previous depth
		}
	}

}
