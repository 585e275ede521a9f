package app.tree;

/** Where an item stands against a program's placements: not at all, placed there, or above a placed item. */
public enum NodeStatus {
	NONE, HERE, BELOW
}
