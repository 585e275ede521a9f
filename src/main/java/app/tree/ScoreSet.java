package app.tree;

import java.util.Arrays;

/**
 * A scale built from parts, per section: the share by which a threat's impact is
 * lowered (the lower value) and the share by which its likelihood is lowered (the
 * upper value). A part counts for the impact, for the likelihood or for both, as its
 * category says ({@link TreeNode5#IMPACT}, {@link TreeNode5#PREV}, else both); each
 * value is the mean of the parts put in, weighted by their totals.
 */
public abstract class ScoreSet extends Scale {

	private final double weight;
	/**
	 * All nine arrays have one slot per section and always the same length; grow resizes them
	 * together.
	 */
	private double[] impact = new double[0];
	private double[] impactWeight = new double[0];
	private double[] likelihood = new double[0];
	private double[] likelihoodWeight = new double[0];
	private double[] min = new double[0];
	private double[] max = new double[0];
	private double[] sum = new double[0];
	private double[] squares = new double[0];
	private double[] count = new double[0];
	private boolean enabled = true;

	protected ScoreSet() {
		this(0, 1.0);
	}

	/** A set over this many sections, weighing the given total in the set it is put in. */
	protected ScoreSet(int size, double weight) {
		this.weight = weight;
		grow(size);
	}

	private void grow(int size) {
		// grow never shrinks the arrays. copyOf pads new sections with zeros.
		if (size <= impact.length) {
			return;
		}
		impact = Arrays.copyOf(impact, size);
		impactWeight = Arrays.copyOf(impactWeight, size);
		likelihood = Arrays.copyOf(likelihood, size);
		likelihoodWeight = Arrays.copyOf(likelihoodWeight, size);
		min = Arrays.copyOf(min, size);
		max = Arrays.copyOf(max, size);
		sum = Arrays.copyOf(sum, size);
		squares = Arrays.copyOf(squares, size);
		count = Arrays.copyOf(count, size);
	}

	/** The number of sections the set holds. */
	int size() {
		return impact.length;
	}

	/** Puts the value of a part in a section, with the part's weight. */
	void put(TreeNode5 category, int index, double value, double partWeight) {
		// Values are dropped without notice while the set is disabled, for a section outside the
		// range, or for a weight of 0 or less.
		if (!enabled || index < 0 || index >= size() || partWeight <= 0) {
			return;
		}
		// IMPACT feeds only the impact side and PREV only the likelihood side. Any other category,
		// null included, feeds both.
		if (category != TreeNode5.PREV) {
			impact[index] += value * partWeight;
			impactWeight[index] += partWeight;
		}
		if (category != TreeNode5.IMPACT) {
			likelihood[index] += value * partWeight;
			likelihoodWeight[index] += partWeight;
		}
		// The first value sets min and max; otherwise the zero the arrays start with would stand
		// as min for any positive value.
		if (count[index] == 0 || value < min[index]) {
			min[index] = value;
		}
		if (count[index] == 0 || value > max[index]) {
			max[index] = value;
		}
		// sum, squares and count are unweighted, unlike the two means.
		sum[index] += value;
		squares[index] += value * value;
		count[index]++;
	}

	@Override
	protected void applyTo(TreeNode5 category, int index, double value) {
		put(category, index, value, 1.0);
	}

	/** Takes the values of a part in every section, with the part's total as its weight. */
	@Override
	public void copyFrom(Scale part) {
		// A set copied into itself would add each of its values again.
		if (part == null || part == this || part.isEmpty2()) {
			return;
		}
		for (int i = 0; i < size(); i++) {
			putPart(part, i, i);
		}
	}

	/** Takes the values the part has in its section {@code from} into section {@code to}. */
	void putPart(Scale part, int from, int to) {
		// The part's total weighs every value taken from it. For example, lower 0.4 with total 2,
		// then lower 0.1 with total 1, gives (0.8 + 0.1) / 3 = 0.3.
		double w = part.getTotal();
		if (part instanceof ScoreSet) {
			ScoreSet set = (ScoreSet) part;
			if (from >= set.size()) {
				return;
			}
			// Only the sides the part holds are taken, so a section without likelihood values adds
			// no 0 to this likelihood.
			if (set.impactWeight[from] > 0) {
				put(TreeNode5.IMPACT, to, set.getLower(from), w);
			}
			if (set.likelihoodWeight[from] > 0) {
				put(TreeNode5.PREV, to, set.getUpper(from), w);
			}
			return;
		}
		// Any other scale gives both its values.
		put(TreeNode5.IMPACT, to, part.getLower(from), w);
		put(TreeNode5.PREV, to, part.getUpper(from), w);
	}

	@Override
	public double getLower(int index) {
		return mean(impact, impactWeight, index);
	}

	@Override
	public double getUpper(int index) {
		return mean(likelihood, likelihoodWeight, index);
	}

	private static double mean(double[] values, double[] weights, int index) {
		// An unknown section, or one with no weight put in, reads as 0.
		if (index < 0 || index >= values.length || weights[index] <= 0) {
			return 0.0;
		}
		return values[index] / weights[index];
	}

	@Override
	public double getTotal() {
		return weight;
	}

	@Override
	public boolean isEmpty2() {
		for (double c : count) {
			if (c > 0) {
				return false;
			}
		}
		return true;
	}

	/** Drops every value put in. */
	@Override
	public void reset() {
		// The arrays keep their size; only their values are cleared.
		for (double[] a : new double[][] { impact, impactWeight, likelihood, likelihoodWeight, min, max, sum, squares, count }) {
			Arrays.fill(a, 0.0);
		}
	}

	/** The means are worked out when they are read: nothing is kept to bring up to date. */
	@Override
	protected void update() {
	}

	/** A set that is not enabled takes no values. */
	@Override
	protected void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public double getMin(int ix) {
		return ix < 0 || ix >= size() ? 0.0 : min[ix];
	}

	@Override
	public double getMax(int ix) {
		return ix < 0 || ix >= size() ? 0.0 : max[ix];
	}

	@Override
	public double getSum(int ix) {
		return ix < 0 || ix >= size() ? 0.0 : sum[ix];
	}

	@Override
	public double getCount(int ix) {
		return ix < 0 || ix >= size() ? 0.0 : count[ix];
	}

	@Override
	public double getMean(int ix) {
		double n = getCount(ix);
		return n == 0 ? 0.0 : getSum(ix) / n;
	}

	@Override
	public double getVariance(int ix) {
		double n = getCount(ix);
		if (n == 0) {
			return 0.0;
		}
		double mean = getMean(ix);
		// The variance is the mean of squares minus the squared mean. For 0.2 and 0.4 that is 0.1
		// - 0.09 = 0.01. Rounding can push it below 0, so it is clamped.
		return Math.max(0.0, squares[ix] / n - mean * mean);
	}

	/** The lower and upper values of each section. */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < size(); i++) {
			b.append(i == 0 ? "" : ", ").append(String.format("%.2f/%.2f", getLower(i), getUpper(i)));
		}
		return b.append(']').toString();
	}
}
