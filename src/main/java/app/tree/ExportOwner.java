package app.tree;

/** Draws the tree editor's item tree: the project root, its items and the rules each item holds. */
class ExportOwner extends TypeAwareTreeCellRenderer {

	/**
	 * Renders against the project of the given tree editor frame.
	 */
	ExportOwner(TreeEditorFrame owner) {
		super(TreeEditorFrame.projectOf(owner));
	}
}
