package app.tree;

/**
 * A category that a document names but does not define (yet): it stands in
 * for the missing one so that the names pointing at it stay resolved.
 */
public class PlaceholderNode extends TreeNode5 {

	public PlaceholderNode(DocumentViewer owner, String name) {
		super(owner, name, "");
	}

	/**
	 * Lets callers tell this node from a category the document defines.
	 */
	@Override
	public boolean isPlaceholder() {
		return true;
	}
}
