package app.tree;

/**
 * Walks an item and the items below it for a {@link ScoreTable}: each is rated from whether
 * cards still apply and from the level of the highest rating among them.
 */
final class TreeWalker {

	private TreeWalker() {
	}

	static void visit(ScoreTable table, Item node, CardSet pattern, ColorScale colors) {
		if (node == null)
			return;
		// 1 while the pattern still has cards, 0 with no pattern or with every card removed.
		int covered = pattern == null || pattern.allRemoved() ? 0 : 1;
		// Negative levels count as 0; level 7 gives 0.7.
		double ratio = colors == null ? 0 : Math.max(0, colors.getLevel()) / 10.0;
		table.put(node, Rating.create(node.getImportance(), covered, ratio, 0));
		for (Item child : node.getChildren())
			visit(table, child, pattern, colors);
	}
}
