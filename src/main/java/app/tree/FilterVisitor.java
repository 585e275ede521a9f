package app.tree;

/**
 * Walks a topic's items for a {@link Solver}: rates each item from its importance, whether
 * cards still apply and the share of the score that reaches it, and hands half of that share
 * on to its children.
 */
final class FilterVisitor {

	private FilterVisitor() {
	}

	static void visit(Solver solver, TreeNode4 item, CardSet options, double score, FlagScope flags) {
		if (item == null)
			return;
		// covered is 1 while any option remains and 0 once all are removed.
		int covered = options.allRemoved() ? 0 : 1;
		// modifier is 1 only when flags are given, the item has a key and that flag resolves true.
		int modifier = flags != null && item.getKey() != null && flags.resolveFlag(item.getKey()) ? 1 : 0;
		solver.putRating(item, Rating.create(item.getImportance(), covered, score, modifier));
		// Each level down gets half the score. Example: 8 gives children 4 and grandchildren 2.
		for (TreeNode4 child : item.getChildren())
			visit(solver, child, options, score / 2, flags);
	}
}
