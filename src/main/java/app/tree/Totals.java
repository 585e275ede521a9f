package app.tree;

/** The totals of an action's local settings, each from 0 to 10. */
final class Totals {
	final double valueA;
	final double valueB;
	final double valueC;

	/**
	 * Takes the totals as given; nothing here checks the 0 to 10 range.
	 */
	Totals(double valueA, double valueB, double valueC) {
		this.valueA = valueA;
		this.valueB = valueB;
		this.valueC = valueC;
	}
}
