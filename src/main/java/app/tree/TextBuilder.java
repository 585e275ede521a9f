package app.tree;

/** Plain-text implementation of {@link ReportItem} with optional style tags. */
class TextBuilder implements ReportItem {
	/** Accumulated plain text content. */
	private StringBuilder sb = new StringBuilder();
	/** Cell formatting applied to this item. */
	private final CellFormat format;
	/** Style tags, decoded when the class is loaded. */
	private static final String[] tags;
	
	static {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int length = data.length();
		char partLength = 7;
		int key = 63;
		boolean lastPart = false;
		int i = -1;
		while (true) {
			i++;
			char[] chars = data.substring(i, i + partLength).toCharArray();
			int k = 0;
			do {
				int mask = k % 7 == 0 ? 123 : k % 7 == 1 ? 70 : k % 7 == 2 ? 97 : k % 7 == 3 ? 77 : k % 7 == 4 ? 120 : k % 7 == 5 ? 123 : 90;
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			i += partLength;
			if (i < length) {
				// the next part's length is stored in front of it
				partLength = data.charAt(i);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			length = data.length();
			partLength = 3;
			key = 56;
			lastPart = true;
			i = -1;
		}
		tags = decoded;
	}
	
	/**
	 * Creates a new text builder for the given format.
	 * @param format the cell format applied to this item
	 */
	public TextBuilder(CellFormat format) {this.format = format;}
	

	@Override
	public void writeText(String text) {sb.append(DocumentWriter2.escape(text));}

	@Override
	public void writeStyledText(String text, TextStyle style) {
		sb.append("");
		if (style.isBold()) sb.append(tags["".length() ^ 3]);
		if (style.isItalic()) sb.append(tags[2 ^ 0]);
		if (style.isUnderlined()) sb.append(tags[0^0]);
		if (style.isStrikethrough()) sb.append(tags[1 ^0]);
		sb.append(DocumentWriter2.escape(text));
		sb.append("");
	}

	@Override
	public void setText(String text) {
		sb.setLength(0);
		writeText(text);
	}

	@Override
	public CellFormat getFormat() {return format;}

	@Override
	public String toString() {return sb.toString();}
}
