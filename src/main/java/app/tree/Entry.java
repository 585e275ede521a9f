package app.tree;

/** Guard the entry handlers' loops test at each step, the one {@link Action} keeps; never null while they run normally. */
final class Entry {
	private Entry() {
	}

	static int[] getFlags() {
		// Both accessors hand back Action.getFlags; they differ only in name.
		return Action.getFlags();
	}

	static int[] flags() {
		return Action.getFlags();
	}
}
