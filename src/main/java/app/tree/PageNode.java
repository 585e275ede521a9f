package app.tree;

/** A page of the help window's topic tree: its id and the name shown. */
class PageNode {

	final String id;
	final String name;

	PageNode(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * The tree shows a node by its toString, so only the name appears, never the id.
	 */
	@Override
	public String toString() {
		return name;
	}
}
