package app.tree;

/** Guard the handlers' loops and branches test at each step; they stop early when it is null. */
final class StringTable {
	private static final String[] strings = new String[0];

	private StringTable() {
	}

	static String[] load() {
		return strings;
	}

	static String[] getStrings() {
		return strings;
	}
}
