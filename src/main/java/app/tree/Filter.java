package app.tree;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What the views measure and show: the maturity level, the maturity amount, a percentage,
 * or compliance (which needs a topic in the legacy format).
 */
public enum Filter {
	MATURITY, MATURITY_A, PERCENT, COMPLIANCE;

	private static final List<Filter> ALL = Collections.unmodifiableList(Arrays.asList(values()));

	/** Every mode, in the order the menus offer them. */
	public static List<Filter> all() {
		return ALL;
	}

	/** The modes a view menu offers. */
	public static List<Filter> choices() {
		return ALL;
	}

	/** The mode's name, as the schema export writes it. */
	public String getName() {
		return name();
	}

	/**
	 * What tells whether the mode applies to an item bound to the category: compliance only to
	 * an item whose topic is in the legacy format, the other modes to all.
	 */
	public KeyMatcher forKey(TreeNode5 key) {
		return target -> this != COMPLIANCE
				|| (target.getBlock() != null && TagFormat.checkLegacyFormat(target.getBlock().getStore()));
	}
}
