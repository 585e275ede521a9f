package app.tree;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * What the views measure and show: the maturity level, the maturity amount, a percentage,
 * or compliance (which needs a topic in the current format).
 */
public enum Options2 {
	MATURITY, MATURITY_A, PERCENT, COMPLIANCE;

	private static final List<Options2> ALL = Collections.unmodifiableList(Arrays.asList(values()));

	/** Every mode, in the order the menus offer them. */
	public static List<Options2> all() {
		return ALL;
	}

	/** The mode named (in any case), or {@link #MATURITY} when the name is missing or unknown. */
	public static Options2 of(String name) {
		if (name != null) {
			String key = name.trim().toUpperCase(Locale.ROOT);
			for (Options2 mode : values()) {
				if (mode.name().equals(key))
					return mode;
			}
		}
		return MATURITY;
	}
}
