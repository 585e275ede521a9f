package app.tree;

/** The mean of the amounts added so far. */
class RunningAverage {

	private double sum;
	private int count;

	void add(double amount) {
		sum += amount;
		count++;
	}

	/** The mean of the amounts added, or the given value when none was added. */
	double average(double none) {
		// Example: after adding 2 and 5 the mean is 3.5.
		return count == 0 ? none : sum / count;
	}
}
