/*
 * Exception whose message is passed through Strings.translate, unless the boolean constructor asks
 * for the raw text. A static depth counter is set to 91 at class load, raised by the two-message
 * constructor when a locale override is set, and read by getErrorCode.
 */
package app.tree;

public class CodedException extends Exception {
private static int depth;
private static final String[] TEXT;

// XOR-masked strings; every string after the first is preceded by its length
static {
	setDepth(91);
	String packed = "";
	int[] mask = { 63, 29, 89, 82, 65, 14, 43 };
	String[] found = new String[2];
	int count = 0;
	int start = 0;
	int len = 9;
	while (true) {
		char[] chars = packed.substring(start, start + len).toCharArray();
		for (int k = 0; k < chars.length; k++) {
			chars[k] ^= 58 ^ mask[k % 7];
		}
		found[count++] = new String(chars).intern();
		start += len;
		if (start >= packed.length()) break;
		len = packed.charAt(start);
		start++;
	}
	TEXT = found;
}

public CodedException() {
	super(Strings.translate(TEXT[0]));
}

public CodedException(String message) {
	super(Strings.translate(message));
}

public CodedException(boolean translate, String message) {
	super(translate ? Strings.translate(message) : message);
}

public CodedException(String message1, String message2) {
	// Only the first part is translated; the second is appended unchanged after the separator.
	super(Strings.translate(message1) + TEXT[1] + message2);
	int i = getDepth();
	if (Strings.getLocaleOverride() != null) {
		setDepth(++i);
	}
}

@Override
public String toString() {
	// Returns the message alone, without the class name that Throwable adds.
	return getMessage();
}

public static void setDepth(int i) {
	depth = i;
}

public static int getDepth() {
	return depth;
}
public static int getErrorCode() {
	// Yields 73 only when depth is zero, otherwise 0.
	return getDepth() == 0 ? 73 : 0;
}
}
