package app.tree;

/** Guard the assignment browser's selection actions test at each step, the one {@link Action} keeps; never null while they run normally. */
final class TypeInfo {
	private TypeInfo() {
	}

	/**
	 * Gives back whatever Action.getFlags returns, with no check here.
	 */
	static int[] currentSelection() {
		return Action.getFlags();
	}
}
