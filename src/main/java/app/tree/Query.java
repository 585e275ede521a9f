package app.tree;

/** Picks the rows of a topic window's panel that go into a chart row. */
interface Query {
	/**
	 * True when the row goes into the chart row.
	 */
	boolean matches(TreeNode4 item);
}
