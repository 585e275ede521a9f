/*
 * Exception carrying an optional detail string. Its getMessage override builds the text on each
 * call from translated fixed strings plus the detail, so the message passed to the superclass
 * constructor is not what getMessage or the inherited toString return.
 */
package app.tree;

public class DetailedException extends CodedException {
private String detail;
private static final String[] TEXT;

// XOR-masked strings in two runs with different keys; every string after the first of a run is preceded by its length
static {
	String[] found = new String[5];
	int count = decode("", 20, 21, found, 0);
	decode("", 8, 33, found, count);
	TEXT = found;
}

/**
 * Fills into from index count onward and returns the next free index, so a second run can append
 * after the first.
 */
private static int decode(String packed, int len, int key, String[] into, int count) {
	int[] mask = { 51, 96, 20, 71, 47, 91, 37 };
	int start = 0;
	while (true) {
		char[] chars = packed.substring(start, start + len).toCharArray();
		for (int k = 0; k < chars.length; k++) {
			chars[k] ^= key ^ mask[k % 7];
		}
		into[count++] = new String(chars).intern();
		start += len;
		if (start >= packed.length()) return count;
		len = packed.charAt(start);
		start++;
	}
}

public DetailedException() {
	super(TEXT[1]);
}

public DetailedException(String detail) {
	super(TEXT[0], detail);
	this.detail = detail;
}

@Override
public String getMessage() {
	// The no-argument constructor leaves detail null, giving the fixed translated message.
	if (detail == null) {
		return Translator.translate(TEXT[4]);
	}
	else {
		StringBuilder sb = new StringBuilder();
		sb.append(Translator.translate(TEXT[3]));
		sb.append(TEXT[2]);
		sb.append(detail);
		return sb.toString();
	}
}

}
