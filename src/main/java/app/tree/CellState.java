package app.tree;

/** How far a tree item is covered: not at all, by some of its parts, or by some parts beyond it. */
public enum CellState {
	NONE, OVER_SOME, SOME
}
