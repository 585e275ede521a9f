package app.tree;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Byte order marks and the charset a text file's first bytes tell: written in
 * front of the text files the program saves, read back when it loads them.
 */
final class FileHeaders {

	/**
	 * Matched to BOMS by index. The UTF-32LE mark starts with the UTF-16LE one, so the longer
	 * marks must come first or UTF-32LE reads as UTF-16LE.
	 */
	private static final String[] BOM_CHARSETS = { "UTF-32LE", "UTF-32BE", "UTF-8", "UTF-16BE", "UTF-16LE" };
	private static final byte[][] BOMS = {
		{ (byte) 0xFF, (byte) 0xFE, 0, 0 },
		{ 0, 0, (byte) 0xFE, (byte) 0xFF },
		{ (byte) 0xEF, (byte) 0xBB, (byte) 0xBF },
		{ (byte) 0xFE, (byte) 0xFF },
		{ (byte) 0xFF, (byte) 0xFE } };
	private static final Pattern DECLARED = Pattern.compile("(?:encoding|charset)\\s*=\\s*[\"']?([A-Za-z0-9._:-]+)");

	private FileHeaders() {
	}

	/** The charset whose byte order mark the bytes start with, or null. */
	static String sniffBom(byte[] head) {
		for (int i = 0; i < BOMS.length; i++) {
			if (startsWith(head, BOMS[i])) {
				return BOM_CHARSETS[i];
			}
		}
		return null;
	}

	/** The byte order mark of a charset; empty for a charset without one. */
	static byte[] bomFor(String charset) {
		String name = normalize(charset);
		for (int i = 0; i < BOM_CHARSETS.length; i++) {
			if (BOM_CHARSETS[i].equals(name)) {
				return BOMS[i].clone();
			}
		}
		// Plain UTF-16 gets the big-endian mark.
		if (name.equals("UTF-16")) {
			return BOMS[3].clone();
		}
		// Any other charset, and null, gets no mark.
		return new byte[0];
	}

	/** The charset an XML declaration or an HTML meta tag in the first bytes names, or null. */
	static String sniffMeta(byte[] head) {
		// ISO-8859-1 maps each byte to one char, so an ASCII declaration is found whatever the
		// file's real charset.
		Matcher m = DECLARED.matcher(new String(head, StandardCharsets.ISO_8859_1));
		return m.find() ? m.group(1) : null;
	}

	/**
	 * The charset that the pattern of the first bytes shows without a mark: UTF-16
	 * by its zero bytes, UTF-8 by its multi-byte sequences; null for plain ASCII.
	 */
	static String sniffAscii(byte[] head) {
		if (head.length >= 2) {
			// A zero in just one of the first two bytes is taken as UTF-16 of an ASCII character:
			// 00 41 is big-endian, 41 00 little-endian.
			if (head[0] == 0 && head[1] != 0) {
				return "UTF-16BE";
			}
			if (head[0] != 0 && head[1] == 0) {
				return "UTF-16LE";
			}
		}
		boolean multiByte = false;
		for (int i = 0; i < head.length; i++) {
			int b = head[i] & 0xFF;
			if (b < 0x80) {
				continue;
			}
			// The lead byte gives the count of continuation bytes: 0xC0 to 0xDF one, 0xE0 to 0xEF
			// two, 0xF0 and up three; 0x80 to 0xBF cannot start a sequence.
			int follow = b >= 0xF0 ? 3 : b >= 0xE0 ? 2 : b >= 0xC0 ? 1 : -1;
			if (follow < 0) {
				return null;
			}
			// A sequence cut off at the end of the head still counts, as the head may end in the
			// middle of a character.
			for (int k = 1; k <= follow && i + k < head.length; k++) {
				// Continuation bytes have the form 10xxxxxx.
				if ((head[i + k] & 0xC0) != 0x80) {
					return null;
				}
			}
			multiByte = true;
			i += follow;
		}
		return multiByte ? "UTF-8" : null;
	}

	/** Writes the byte order mark in front of a text written in a Unicode charset (UTF-16 writes its own). */
	static void writeHeader(PrintWriter out, String charset) {
		String name = normalize(charset);
		// UTF-16 is left out, as Java's UTF-16 encoder writes its own mark.
		if (name.startsWith("UTF-") && !name.equals("UTF-16")) {
			// Written as a char, so the writer's charset encodes it, as EF BB BF in UTF-8.
			out.write('\uFEFF');
		}
	}

	static void applyBom(PrintWriter out, String charset) {
		writeHeader(out, charset);
	}

	private static String normalize(String charset) {
		// Ignores case and surrounding spaces and reads "UTF8" as "UTF-8", so names compare with
		// BOM_CHARSETS.
		return charset == null ? "" : charset.trim().toUpperCase(Locale.ROOT).replace("UTF8", "UTF-8");
	}

	private static boolean startsWith(byte[] head, byte[] prefix) {
		if (head.length < prefix.length) {
			return false;
		}
		for (int i = 0; i < prefix.length; i++) {
			if (head[i] != prefix[i]) {
				return false;
			}
		}
		return true;
	}
}
