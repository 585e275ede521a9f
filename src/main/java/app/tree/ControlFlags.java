package app.tree;

/**
 * Guards the measure groups' and the selection tree's loops test at each step: {@link #getFlag()}
 * is 0, {@link #checkFlag()} is not, and {@link #getFlags()} is not null while they run normally.
 */
final class ControlFlags {
	/**
	 * Never assigned, so getFlag always gives 0 and checkFlag always gives 1.
	 */
	private static int flag;
	private static final String[] flags = new String[0];

	private ControlFlags() {
	}

	static int getFlag() {
		return flag;
	}

	static int checkFlag() {
		return flag == 0 ? 1 : 0;
	}

	static String[] getFlags() {
		return flags;
	}
}
