package app.tree;

/**
 * Called by the loader for each element of the kind it is registered under, as the file is read;
 * it takes the element's content into the program and says whether the element is kept in the tree.
 */
public interface NodeFilter3 {
	/**
	 * True keeps the element in the tree; false leaves it out.
	 */
	boolean accept(Node node);
}
