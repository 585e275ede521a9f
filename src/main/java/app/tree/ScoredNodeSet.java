package app.tree;

import java.util.Set;

/** The best set of nodes found for a group, with its score. */
final class ScoredNodeSet {

	final double score;
	final Set<Item> nodes;

	ScoredNodeSet(double score, Set<Item> nodes) {
		this.score = score;
		// The set is kept as passed, so later changes to it show here.
		this.nodes = nodes;
	}
}
