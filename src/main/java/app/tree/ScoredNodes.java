/*
 * Holds a score and a set of TreeNode4 items, both package-visible.
 */
package app.tree;

import java.util.Set;

class ScoredNodes {
	double score;
	Set<TreeNode4> nodes;

	ScoredNodes(double score, Set<TreeNode4> nodes) {
		this.score = score;
	}
}
