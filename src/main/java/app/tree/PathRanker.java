package app.tree;

/** Weighs the nodes of a topic, as a list of them shows beside each node. */
interface PathRanker {
	/**
	 * Called for each node of a topic; the result is the weight shown beside it.
	 */
	double score(TreeNode4 node);
}
