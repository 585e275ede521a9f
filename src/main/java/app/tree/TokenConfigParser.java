/*
 * Builds a sibling list of ElementNode and TextNode objects from HtmlLexer tokens. parse collects
 * one level and calls parseSection for each opening tag; parseSection reads the name and
 * attributes, then recurses into parse for the children and checks the closing tag, so nesting
 * works through mutual recursion. Entry blocks go into values, comments and other blocks are
 * skipped, and an optional filter looked up by section name can drop a parsed section.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

class TokenConfigParser implements Syntax {

	private final HtmlLexer tokens;
	private final Map<String, String> values = new HashMap<>();
	private Map<String, NodeFilter3> filters;

	private static final String[] messages = new String[13];

	static {
		int count = unpack("", 15, 108, messages, 0);
		unpack("", 14, 92, messages, count);
	}

	TokenConfigParser(HtmlLexer tokens) {
		this.tokens = tokens;
	}

	void setFilters(Map<String, NodeFilter3> filters) {
		this.filters = filters;
	}

	// Throws a parse error describing the unexpected token.
	void failUnexpected(Token2 token, String expected) throws ParseException {
		String msg = String.format(messages[8], tokens.describe(),
				expected);
		throw new ParseException(expected, token.toString(), msg);
	}

	// Reads tokens into a list of sibling nodes until the current level ends.
	Node parse() throws ParseException {
		Node first = null, last = null;

		while (true) {
			Token2 token = tokens.readContent();
			switch (token.getType()) {
				case 12:
					tokens.skipComment();
					break;
				case 14:
					parseEntries();
					break;
				case 10:
					// Pushes the opening token back because parseSection reads and checks it
					// itself.
					tokens.unread(token);
					Node section = parseSection();
					NodeFilter3 filter = filters != null
							? filters.get(section.getName())
							: null;
					// A rejected section has already been fully parsed, so the token stream stays
					// aligned; it just isn't linked.
					if (filter != null && !filter.accept(section))
						break;
					if (first == null) {
						last = first = section;
					} else {
						last.setNextSibling(section);
						last = last.getNextSibling();
					}
					break;
				case 11:
					skipBlock();
					break;
				case 0:
					// "first" is the head of this level's list, "last" the
					// most recently linked node.
					if (first == null) {
						last = first = new TextNode(token.getText());
					} else {
						last.setNextSibling(new TextNode(token.getText()));
						last = last.getNextSibling();
					}
					break;
				case 15:
					// Type 15 is left for the enclosing parseSection to check as its closing tag;
					// type 99 simply ends the list.
					tokens.unread(token);
					return first;
				case 99:
					return first;
			}
		}
	}

	private void parseEntries() throws ParseException {
		tokens.nextToken();	// Skip the token after the opening one.
	
		// Reads key = value triples until type 22, or until a token that is not a key, which is
		// pushed back. A repeated key overwrites its earlier value, and a key equal to
		// messages[4], ignoring case, also sets the lexer's content mode.
		while (true) {
			Token2 key = tokens.nextToken();
			if (key.getType() == 22) return;
			if (key.getType() != 1) {
				tokens.unread(key);
				return;
			}
			Token2 equals = tokens.nextToken();
			if (equals.getType() != 30)
				failUnexpected(equals, messages[1]);
			Token2 value = tokens.nextToken();
			if (value.getType() != 2)
				failUnexpected(value, messages[0]);
			String name = key.toString();
			String valueStr = value.toString();
			values.put(name, valueStr);
			if (name.equalsIgnoreCase(messages[4]))
				tokens.setContentMode(valueStr);
		}
	}

	private void skipBlock() {
		// Discards tokens up to type 20, recursing on each nested type 11 so that block's end is
		// not taken for this one's; type 99 stops early.
		while (true) {
			Token2 token = tokens.nextToken();
			if (token.getType() == 20)
				return;
			if (token.getType() == 11)
				skipBlock();
			if (token.getType() == 99)
				break;
			if (token.getType() == 12)
				tokens.skipComment();
		}
	}

	// Parses a section: its opening tag with attributes, then either a
	// self-closing end or its content followed by a matching closing tag.
	private ElementNode parseSection() throws ParseException {
		Token2 token = tokens.nextToken();
		if (token.getType() != 10)
			failUnexpected(token, messages[3]);
		token = tokens.nextToken();
		if (token.getType() != 1)
			failUnexpected(token, messages[9]);

		String sectionName = token.toString();

		ElementNode element = new ElementNode(sectionName);
		parseValues(element.getAttributes());

		token = tokens.nextToken();

		// Type 23 ends a section with no children; otherwise type 20 must close the opening tag.
		if (token.getType() == 23)
			return element;

		if (token.getType() != 20)
			failUnexpected(token, messages[5]);

		element.setFirstChild(parse());

		token = tokens.nextToken();
		if (token.getType() != 15)
			failUnexpected(token, messages[11]);

		token = tokens.nextToken();
		// A type 20 right after the closing start is accepted as a short close; otherwise the name
		// must repeat sectionName exactly, case included, before the final type 20.
		if (token.getType() == 20)
			return element;

		if (token.getType() != 1)
			failUnexpected(token, messages[6]);

		if (!token.toString().equals(sectionName))
			failUnexpected(token, messages[7] + sectionName);

		token = tokens.nextToken();
		if (token.getType() != 20)
			failUnexpected(token, messages[12]);

		return element;
	}

	private void parseValues(Map<String, String> attributes)
			throws ParseException {
		while (true) {
			Token2 key = tokens.nextToken();
			// A key without an equals sign gets the default messages[10], and the token after it
			// is pushed back so the loop reads it again as the next key or as the tag's end.
			if (key.getType() != 1) {
				tokens.unread(key);
				return;
			}
			Token2 equals = tokens.nextToken();
			if (equals.getType() != 30) {
				attributes.put(key.toString(), messages[10]);
				tokens.unread(equals);
				continue;
			}
			Token2 value = tokens.nextValue();
			if (value.getType() != 2)
				failUnexpected(value, messages[2]);
			attributes.put(key.toString(), value.toString());
		}
	}

	Map<String, String> getValues() {
		return values;
	}

	// Each packed chunk is followed by the length of the next one.
	private static int unpack(String packed, int firstLength, int key,
			String[] out, int count) {
		int[] mask = {65, 27, 103, 6, 15, 77, 33};
		int chunkLength = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= packed.length())
				return count;
			chunkLength = packed.charAt(pos++);
		}
	}
}
