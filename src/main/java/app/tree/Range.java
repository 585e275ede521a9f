package app.tree;

/** A range of numbers a report keeps values to: from its lowest to its highest, both included. */
class Range {
	private final double lowest;
	private final double highest;

	Range(double lowest, double highest) {
		this.lowest = lowest;
		this.highest = highest;
	}

	boolean contains(double value) {
		// Both ends are included: new Range(1, 3) holds 1 and 3. NaN is never held.
		return value >= lowest && value <= highest;
	}
}
