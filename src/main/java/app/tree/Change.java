package app.tree;

/** Decides which objects of a tree a change (expanding, collapsing, filtering) applies to. */
@FunctionalInterface
public interface Change {

	/** Returns true if the change applies to the object. */
	boolean accepts(Object item);
}
