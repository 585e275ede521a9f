package app.tree;

/**
 * Combines the outcomes of a group's items into the group's outcome: from the lowest of
 * their low scores to the highest of their high scores. Items the document's item filter
 * leaves out do not count.
 */
public class Collector {

	private final DocumentViewer document;
	private Score low;
	private Score high;
	private boolean flagged;
	private int level;

	public Collector(DocumentViewer document) {
		this.document = document;
	}

	public void add(TreeItem item, Rating3 rating) {
		// Null ratings never count; the filter applies only when there is a document.
		if (rating == null || (document != null && !document.getItemFilter().accepts(item)))
			return;
		low = Score.combine(low, rating.requireLow());
		// A rating without a high score counts its low score as its high.
		high = Score.max(high, rating.getHigh() == null ? rating.requireLow() : rating.getHigh());
		flagged |= rating.isFlagged();
		// The level starts at 0, so the result's level is never below 0.
		level = Math.max(level, rating.getLevel());
	}

	/** The combined outcome; ANY when nothing was added. */
	public Rating3 result() {
		// With no high at all, the high end is the low.
		return Rating3.of(low, high == null ? low : high, flagged, level);
	}
}
