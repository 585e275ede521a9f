package app.tree;

/**
 * How far the rules of a clause are met: no rule applies, not met, met in part, or fully met.
 * Terms combine with {@link #and} and {@link #or}; a term without a rule leaves the other as it is.
 */
public enum CoverageLevel {
	/**
	 * The order matters: or picks the later constant, so FULL ranks above PARTIAL and PARTIAL
	 * above NO.
	 */
	NO_RULE, NO, PARTIAL, FULL;

	/** Met when either term is: the better of the two. */
	public static CoverageLevel or(CoverageLevel a, CoverageLevel b) {
		// A null term is treated like NO_RULE. Two such terms give the second one back.
		if (a == null || a == NO_RULE)
			return b;
		if (b == null || b == NO_RULE)
			return a;
		return a.compareTo(b) >= 0 ? a : b;
	}

	/** Met when both terms are: fully when both are, not when neither is, else in part. */
	public static CoverageLevel and(CoverageLevel a, CoverageLevel b) {
		if (a == null || a == NO_RULE)
			return b;
		if (b == null || b == NO_RULE)
			return a;
		if (a == b)
			return a;
		// Terms that differ meet in part. For example, and(FULL, NO) and and(PARTIAL, FULL) both
		// give PARTIAL.
		return PARTIAL;
	}
}
