package app.tree;

/**
 * Labels of the root nodes that the tree panels show, looked up in the
 * program's texts (a key without a text stands for itself).
 */
final class TreeLabels {
	/** Root of the model tree: the outline's groups and their items hang below it. */
	static final String MODEL_ROOT = Strings.localize("Model");

	/**
	 * Holds constants only and is never instantiated.
	 */
	private TreeLabels() {
	}
}
