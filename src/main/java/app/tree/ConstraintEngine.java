package app.tree;

/** Scores an item of a tree for a section, and compares its outcomes between two sections. */
public interface ConstraintEngine extends TreeEvaluationView {

	/** The item's score in the section; negative when it has none. */
	double getScore(Item item, Section section);

	/** How the item's outcome in the first section stands against the one in the second. */
	ColoredValue evaluateBounds(Item item, Section from, Section to);

	/** The item's size in the section, as its score; negative when it has none. */
	default double measureNode(Item item, Section section) {
		return getScore(item, section);
	}
}
