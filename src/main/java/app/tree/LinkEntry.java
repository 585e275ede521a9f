package app.tree;

/** A row of a tree table path that stands for a link between topic nodes. */
public class LinkEntry {

	/**
	 * Fixed at construction; the entry never points elsewhere.
	 */
	private final NodeLink link;

	public LinkEntry(NodeLink link) {
		this.link = link;
	}

	public NodeLink getLink() {
		return link;
	}
}
