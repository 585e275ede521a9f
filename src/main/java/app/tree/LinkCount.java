package app.tree;

/** How often an item is reached from the blocks of a topic: directly (parents) and below a linked item (children). */
class LinkCount {
	/**
	 * Both counts start at zero and are set by callers.
	 */
	int parents;
	int children;
}
