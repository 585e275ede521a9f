package app.tree;

/** How an asset stands on an outline node: shown, switched off, or set by hand. */
public enum IconState {
	ON, OFF, MANUAL
}
