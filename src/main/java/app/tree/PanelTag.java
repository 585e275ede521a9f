package app.tree;

/**
 * Reads the categories of a file opened in the tag list window: each element read gives the
 * name of a category (its name attribute, else its text), which the project gains unless it
 * has it already.
 */
class PanelTag implements NodeFilter3 {
	final TreeListWindow window;

	PanelTag(TreeListWindow window) {
		this.window = window;
	}

	@Override
	public boolean accept(Node node) {
		// The name attribute wins over the node's own name.
		String name = node.hasAttr("name") ? node.getAttr("name") : node.getNodeName();
		if (name == null || name.trim().isEmpty())
			return false;
		NodeTree3 categories = TreeListWindow.accessSession(window).getMonitor();
		// The trimmed name is used both for the check and for the addition, so names that differ
		// only in surrounding blanks count once.
		if (!categories.matches(name.trim()))
			categories.addNode(name.trim(), "");
		// Every node is refused; the filter works only through the categories it adds.
		return false;
	}
}
