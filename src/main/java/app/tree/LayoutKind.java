package app.tree;

/** The ways a graph dialog can lay out its nodes: in layers, vertically, or on a circle. */
enum LayoutKind {
	/**
	 * Constant names also make the menu captions in LayoutAction.
	 */
	LAYERS, VERT, CIRCLE
}
