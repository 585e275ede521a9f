package app.tree;

/** The share an item takes of its parent: a part over a whole. */
public final class Ratio {
	private final double part;
	private final double whole;

	public Ratio(double part, double whole) {
		this.part = part;
		this.whole = whole;
	}

	/** The share as a fraction; a zero whole gives none. */
	public double value() {
		// A zero whole gives 0 instead of infinity or NaN; 1 over 4 gives 0.25.
		return whole == 0 ? 0 : part / whole;
	}
}
