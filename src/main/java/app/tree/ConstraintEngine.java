package app.tree;

/** Scores an item of a tree for a section, and compares its outcomes between two sections. */
public interface ConstraintEngine extends TreeEvaluationView {

	/** The item's score in the section; negative when it has none. */
	double getScore(Item item, Section section);

	/** How the item's outcome in the first section stands against the one in the second. */
	ColoredValue evaluateBounds(Item item, Section from, Section to);

	/** The item's rating in the section: the level nearest its score; not applicable when it has none. */
	default Rating3 rate(Item item, Section section) {
		// Negative means no score. A score of 0 is still rated.
		double score = getScore(item, section);
		return score < 0 ? Rating3.NOT_APPLICABLE : Rating3.of(Score.fromValue(score), false, 0);
	}

	/** The item's size in the section, as its score; negative when it has none. */
	default double measureNode(Item item, Section section) {
		return getScore(item, section);
	}
}
