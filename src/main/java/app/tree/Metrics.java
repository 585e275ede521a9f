package app.tree;

/** The figures of an action's path-like settings: the highest item level, the number of choices made and the weight. */
final class Metrics {
	/**
	 * Final fields, set once in the constructor and never changed afterwards.
	 */
	final int value;
	final int size;
	final double weight;

	Metrics(int value, int size, double weight) {
		this.value = value;
		this.size = size;
		this.weight = weight;
	}
}
