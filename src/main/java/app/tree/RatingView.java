package app.tree;

/**
 * The ratings of the items for one tree node, as a report shows them ({@link ReportWriter12}):
 * an item's rating in a section, and how its rating in one section of a pair compares with the other.
 */
class RatingView {

	private final TreeNode5 node;
	private final NodeTree tree;
	private AbstractEvaluator evaluator;

	RatingView(TreeNode5 node, NodeTree tree) {
		this.node = node;
		this.tree = tree;
	}

	/** The view of the node whose used items the marker finds. */
	RatingView(UsageMarker marker) {
		// Views the marker's program, using the default catalog as the tree.
		this(marker.getProgram(), DiagramRegistry.getDefaultCatalog());
	}

	TreeNode5 getNode() {
		return node;
	}

	Rating3 getRating(Item item, Section section) {
		return item.computeWeight(node, section);
	}

	/** How the item's rating in the pair's first section compares with the second; null without a pair. */
	ColoredValue getColor(Item item, SectionPair pair) {
		if (pair == null)
			return null;
		// The evaluator is made on first use and kept for later calls on this view.
		if (evaluator == null)
			evaluator = new RuleEvaluator(ShrinkBase.create(node, null, tree));
		// Compares the pair's first section against its second, in that order.
		return evaluator.evaluateAtomOutcome(item, pair.getFirst(), pair.getSecond());
	}
}
