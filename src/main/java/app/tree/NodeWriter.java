package app.tree;

/** Copies a report template's element, as written in the template, to the output. */
class NodeWriter {

	private final ExportContext context;
	private final Node node;

	NodeWriter(ExportContext context, Node node) {
		this.context = context;
		this.node = node;
	}

	void run() {
		// The element's string form goes to the output through writeRaw, as it stands.
		context.getWriter().writeRaw(node.toString());
	}
}
