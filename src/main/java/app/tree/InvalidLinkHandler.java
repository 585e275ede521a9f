package app.tree;

/**
 * Tells of a node that can't be edited because none of the items it is linked to may be
 * changed: a warning names the node and its locked links.
 */
final class InvalidLinkHandler {

	private InvalidLinkHandler() {
	}

	static void handle(DocumentViewer map, MindMapNode node) {
		String links = ItemSelection2.describe(map, node.getLinkSetHolder().getItems());
		// This only logs. The warning reads as the node's full name, a colon and the described
		// links.
		Log.log(LogLevel.WARNING, node.getFullName() + ": " + links);
	}
}
