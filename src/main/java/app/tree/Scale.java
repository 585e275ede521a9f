package app.tree;

/**
 * Base class of the scalers created for a metric.
 */
public abstract class Scale {
	//---- Function ----

	/**
	 * Low end of the range that scale() maps into.
	 */
	static double baseScale = .8;

	/**
	 * Construct a scaler appropriate to a given Metric.
	 * @param s The Metric to apply.
	 * @return A scaler for the metric.
	 */
	public static Scale create(final Metric s) {
		Assert.check(s.getName(), tag);

		if(s.isLinear())
			return RuleScorer.build(s);

		if(s.isBinding())
			return BindingScorer.build(s);

		return ScoreModel.buildModel(s);
	}

	/**
	 * Map a factor linearly from the range 0..1 onto baseScale..1.
	 * @param factor A value in range from 0 to 1.
	 * @return A value in range from baseScale to 1.
	 */
	protected static double scale(final double factor) {
		return baseScale + (1.0-baseScale)*factor;
	}

	/**
	 * The current value of the scaler.
	 */
	double value;

	/**
	 * The index of this scaler.
	 */
	int index;

	/**
	 * Set the current value.
	 * @param v The new value.
	 */
	protected void setValue(final double v) {
		value= v;
	}

	/**
	 * @return The current value of the scaler.
	 */
	protected double getValue() {
		return value;
	}

	/**
	 * @param i The new index.
	 */
	public void setIndex(final int i) {
		index = i;
	}

	/**
	 * @return The index.
	 */
	public int getIndex() {
		return index;
	}

	//---- Abstract Methods ----

	public abstract double getLower(int index);

	public abstract double getUpper(int index);

	public abstract void reset();

	public abstract boolean isEmpty2();

	protected abstract void update();

	protected abstract void setEnabled(boolean auto);

	public abstract double getMin(final int ix);

	public abstract double getMax(final int ix);

	public abstract double getMean(final int ix);

	public abstract double getSum(final int ix);

	public abstract double getCount(final int ix);

	public abstract double getVariance(final int ix);

	public abstract void copyFrom(final Scale source);

	public abstract double getTotal();

	protected abstract void applyTo(final TreeNode5 c, final int index, final double value);

	//---- Class Constants ----

	private static final String tag;

	//  Decode the packed tag string:
	static {
		final char[] chars = "".toCharArray();
		final int[] mask = {57, 38, 118, 73, 121, 45, 119};
		int index = 0;
		do {
			chars[index] = (char)(chars[index] ^ (5 ^ mask[index % 7]));
			index++;
		} while(index < chars.length);
		tag = new String(chars).intern();
	}
}
