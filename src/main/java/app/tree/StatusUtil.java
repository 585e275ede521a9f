/*
 * Merges ColoredValue statuses and turns pairs of Score values into ColoredValue comparisons,
 * using enum declaration order as the ranking.
 */
package app.tree;

import java.awt.Color;

public class StatusUtil {
	public static final Color accentColor = new Color(0, 150, 255);
	public static ColoredValue minStatus(ColoredValue c1, ColoredValue c2) {
		// Null, NA and NONE count as absent and yield the other argument, even when that one is
		// absent too; IGNORED beats any present value.
		if (c1 == null || c1 == ColoredValue.NA || c1 == ColoredValue.NONE) return c2;
		if (c2 == null || c2 == ColoredValue.NA || c2 == ColoredValue.NONE) return c1;
		if (c1 == ColoredValue.IGNORED || c2 == ColoredValue.IGNORED) return ColoredValue.IGNORED;
		return ColoredValue.values()[Math.min(c1.ordinal(), c2.ordinal())];
	}
	public static ColoredValue maxStatus(ColoredValue c1, ColoredValue c2) {
		if (c1 == null || c1 == ColoredValue.NA || c1 == ColoredValue.NONE) return c2;
		if (c2 == null || c2 == ColoredValue.NA || c2 == ColoredValue.NONE) return c1;
		if (c1 == ColoredValue.IGNORED || c2 == ColoredValue.IGNORED) return ColoredValue.IGNORED;
		return ColoredValue.values()[Math.max(c1.ordinal(), c2.ordinal())];
	}
	public static ColoredValue compareRank(Score s1, Score s2) {
		// NS on either side gives NONE; otherwise the ordinal difference gives ABOVE when
		// positive, EQUALS at 0, BELOW at -1 and FAR_BELOW below that, so ordinals 1 and 4 give
		// FAR_BELOW.
		if (s1 == Score.NS || s2 == Score.NS) return ColoredValue.NONE;
		int d = Math.max(0, s1.ordinal())-Math.max(0, s2.ordinal());
		if (d > 0) return ColoredValue.ABOVE;
		if (d == 0) return ColoredValue.EQUALS;
		if (d == -1) return ColoredValue.BELOW;
		return ColoredValue.FAR_BELOW;
	}
}
