package app.tree;

/** What an attribute highlighter works for: the node edit dialog whose attribute table it colours. */
class ItemOwner {
	final NodeEditDialog dialog;

	ItemOwner(NodeEditDialog dialog) {
		// The dialog is set once and never replaced.
		this.dialog = dialog;
	}
}
