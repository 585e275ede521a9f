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
}
