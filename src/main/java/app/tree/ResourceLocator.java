/*
 * Abstract base for location values of three kinds, told apart by their concrete class, plus
 * string tests and a spec parser. findValue scans a '/'-separated list of name:value pairs for the
 * name held in keyName, which is decoded once at class load. fromSpec passes the value found,
 * together with the whole input, to one of three factories.
 */
package app.tree;

import java.util.Iterator;

public abstract class ResourceLocator {
	private static final String keyName;

	abstract String getPrefix();

	abstract String getValue();


	abstract int compareWith(Column column);

	@Override
	public String toString() {
		return this.getValue();
	}

	/** The settings written as a code. */
	final String toValue() {
		return this.getValue();
	}

	/**
	 * With no flags, it returns the first pair's name. Otherwise it returns the value of the first
	 * pair whose name equals keyName, ignoring case. Any exception, or no match, gives an empty
	 * string.
	 */
	public static String findValue(String spec) {
		int[] flags = Action.getFlags();

		try {
			Iterator iterator = Splitter.split(spec, '/').iterator();

			while (iterator.hasNext()) {
				String value = (String) iterator.next();
				String[] nameValuePair = Splitter.splitPair(value, ':');

				try {
					if (flags == null) {
						return nameValuePair[0];
					}
					if (nameValuePair[0].equalsIgnoreCase(keyName)) {
						return nameValuePair[1];
					}
				} catch (Exception e) {
					throw wrap(e);
				}
			}
		} catch (Exception e) {
		}

		return "";
	}

	static ResourceLocator fromSpec(String input) {
		String prefix = findValue(input);
		return (ResourceLocator) (prefix.startsWith("") ? Settings.create(prefix, input) : (prefix.startsWith("") ? TypeTwoSettings.create(prefix, input) : TypeOneSettings.create(prefix, input)));
	}

	/**
	 * A null or empty string counts as blank, while isPlainText and isRelative return false for
	 * these.
	 */
	public static boolean isBlank(String text) {
		if (text != null && !text.isEmpty()) {
			return text.startsWith("");
		}

		return true;
	}

	public static boolean isPlainText(String text) {
		if (text != null && !text.isEmpty()) {
			return text.startsWith("");
		}

		return false;
	}

	public static boolean isRelative(String text) {
		if (text != null && !text.isEmpty()) {
			return text.startsWith("");
		}

		return false;
	}

	public final boolean isUrl() {
		return this instanceof TypeOneSettings;
	}

	public final boolean isPath() {
		return this instanceof TypeTwoSettings;
	}

	public final boolean isLocal() {
		return this instanceof Settings;
	}

	/**
	 * Each as method returns null when the object is not that kind, so callers can test the result
	 * instead of calling isUrl first.
	 */
	public final TypeOneSettings asUrl() {
		return this.isUrl() ? (TypeOneSettings) this : null;
	}

	public final TypeTwoSettings asPath() {
		return this.isPath() ? (TypeTwoSettings) this : null;
	}

	public final Settings asLocal() {
		return this.isLocal() ? (Settings) this : null;
	}

	private static Exception wrap(Exception cause) {
		return cause;
	}

	// Decodes the lookup key
	static {
		String rawValue = "";
		char[] rawChars = rawValue.toCharArray();
		int idx = 0;

		do {
			int mask;
			switch (idx % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 124;
					break;
				case 4:
					mask = 26;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 30;
			}
			// Each character is XORed with 92 XOR a mask picked by idx % 7.
			rawChars[idx] = (char) (rawChars[idx] ^ (92 ^ mask));
			idx++;
		} while (idx < rawChars.length);

		keyName = new String(rawChars).intern();
	}
}
