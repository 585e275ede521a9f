package app.tree;

/**
 * The markers' shared state: {@link #getMarker()} is the step flag the table headers read before
 * they sort, 0 while the markers run normally.
 */
final class Markers {
	/**
	 * Never assigned in this class, so it stays at its default 0.
	 */
	private static int marker;

	private Markers() {
	}

	static int getMarker() {
		return marker;
	}

	/** The text a marker (how a level compares with the target) is shown with in a report cell. */
	static String describe(ColoredValue marker) {
		// A constant named like FOO_BAR is shown as "foo bar", whatever the default locale.
		return marker.name().toLowerCase(java.util.Locale.ROOT).replace('_', ' ');
	}

	/** Writes the legend of the markers a table used under it: each marker's text, in its colour's order. */
	static void writeLegend(ReportWriter9 writer, java.util.Set<ColoredValue> used) {
		// Walks the enum rather than the set, so the legend keeps declaration order whatever set
		// is passed.
		for (ColoredValue marker : ColoredValue.values()) {
			if (used.contains(marker)) {
				writer.writeIndented(1, describe(marker));
			}
		}
	}
}
