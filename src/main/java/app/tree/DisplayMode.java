package app.tree;

import java.util.Locale;

/**
 * How a computed value is shown: as a maturity name (the M forms), as a
 * maturity value (the MA forms), or as a percentage (the P forms).
 */
public enum DisplayMode {
	C, M, MA, MA_MA, M_M, P, PRIMARY, P_, P_P, _M, _MA;

	/** The mode that shows values the way the filter measures them. */
	public static DisplayMode of(Filter filter) {
		if (filter == Filter.MATURITY)
			return _M;
		if (filter == Filter.MATURITY_A)
			return _MA;
		if (filter == Filter.PERCENT)
			return P;
		// Any other filter, null included, shows maturity names.
		return M;
	}

	public static DisplayMode forFilter(Filter filter) {
		return of(filter);
	}

	/** The mode named (in any case), or the filter's mode when the name is missing or unknown. */
	public static DisplayMode of(String name, Filter filter) {
		if (name != null) {
			// Trimmed and upper-cased in the root locale, so " ma_ma " finds MA_MA in any default
			// locale.
			String key = name.trim().toUpperCase(Locale.ROOT);
			for (DisplayMode mode : values()) {
				if (mode.name().equals(key))
					return mode;
			}
		}
		return of(filter);
	}

	/** True for the modes that show a percentage. */
	boolean isPercent() {
		// PRIMARY is not a percent mode, despite its name.
		return this == P || this == P_ || this == P_P;
	}

	/** The value as text in this mode; empty for no value. */
	public String format(Object owner, Object value) {
		if (value == null)
			return "";
		// Cell values and ratings format themselves by mode; anything else falls back to toString.
		if (value instanceof CellValue4)
			return CellValue4.format(this, (CellValue4) value);
		if (value instanceof Rating3)
			return Rating3.formatBy(this, (Rating3) value);
		return value.toString();
	}

	public String of(Object owner, CellValue4 value) {
		return format(owner, value);
	}

	public String describe(Object node, CellValue4 value) {
		return format(node, value);
	}

	/** The value as a number in this mode: the primary part for a percentage, else the secondary. */
	public double evaluate(Object node, CellValue4 value) {
		// No value counts as 0.
		if (value == null)
			return 0;
		// Percent modes take the primary part; all other modes take the secondary.
		return isPercent() ? value.getPrimary() : value.getSecondary();
	}

	/** The rating as a number in this mode. */
	public double compute(Object node, Rating3 value) {
		return evaluate(node, new CellValue4(null, value));
	}
}
