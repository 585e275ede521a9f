/*
 * Accumulates percent scores of rated cells, measured against a required Score level, into a
 * running total and count, then reports their average as a fraction and orders trackers by it. The
 * viewer's threshold is read once at construction and picks the mode. At 5, the rating's low and
 * high bounds each score 100 if they reach the level, or else their own level's percent, and the
 * two are averaged. Otherwise the rating's value is taken as a percent of the level's value,
 * capped at 100.
 */
package app.tree;

/**
 * Accumulates item scores.
 */
public class ScoreTracker implements Comparable<ScoreTracker> {
	
	/**
	 * Sum of per-cell percents, each 0 to 100; average() divides it by 100 times count.
	 */
	private double total;
	private int count;
	private final int threshold;
	
	private final static String logTag;
	
	// Decodes the log tag.
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0: mask = 57; break;
				case 1: mask = 100; break;
				case 2: mask = 30; break;
				case 3: mask = 9; break;
				case 4: mask = 13; break;
				case 5: mask = 42; break;
				default: mask = 25; break;
			}
			chars[index] = (char) (chars[index] ^ (99 ^ mask));
			index++;
		} while (index < chars.length);
		logTag = new String(chars).intern();
	}
	
	public ScoreTracker(DocumentViewer viewer) {
		threshold = viewer.getStatus().getThreshold();
	}
	
	/**
	 * Returns the average accumulated score as a fraction, or -1 if nothing was accumulated.
	 */
	public double average() { return count == 0 ? -1 : total / (100 * count); }
	
	/**
	 * Accumulates the specified item percent score.
	 */
	public void accumulate(CellValue4 cell, Score level) {
		String[] guard = Benchmark.getStringTable();
		if (cell.isEmpty()) return;
		try {
			Rating3 ratio = cell.getRating();
			if (Rating3.isAny(ratio)) ratio = cell.getDefaultRating();
			if (ratio == null) ratio = Rating3.ANY;
			
			if (Rating3.isNotApplicable(ratio)) return;
			if (threshold == 5) {
				double low = ratio.requireLow().compareTo(level) >= 0 ? 100 : scoreFor(ratio.requireLow()), high = ratio.getHigh().compareTo(level) >= 0 ? 100 : scoreFor(ratio.getHigh());
				total += (low + high) / 2;
				if (guard == null) {
					count++;
					return;
				}
			}
			// For example, rating value 0.6 against level value 0.5 gives 120, which the next step
			// caps at 100.
			final double percent = 100 * ratio.getValue() / level.getValue();
			if (percent > 100) { // Cap the contribution at 100%.
				total += 100;
				if (guard == null) {
					count++;
					return;
				}
			}
			// A zero or negative percent adds nothing but is still counted, so it lowers the
			// average.
			if (percent > 0) total += percent;
			count++;
		} catch (Exception e) {
			MessageDialogs.showError(logTag, e);
		}
	}
	
	// Returns the percent score for the specified level.
	private double scoreFor(Score level) {
		switch (level) {
			case VOID:
				return 100 * Score.VOID.getValue();
			case L1:
				return 100 * Score.L1.getValue();
			case L2:
				return 100 * Score.L2.getValue();
			case L3:
				return 100 * Score.L3.getValue();
			case L4:
				return 100 * Score.L4.getValue();
			case L5:
				return 100 * Score.L5.getValue();
			default: return 0;
		}
	}

	@Override
	public int compareTo(ScoreTracker other) { return Double.compare(average(), other.average()); }
}
