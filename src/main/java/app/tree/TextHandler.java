package app.tree;

/** Writes the text that a report template element holds, escaped for the output. */
final class TextHandler {

	private TextHandler() {
	}

	static void handle(ExportContext context) {
		// The element's node name is the text written.
		context.getWriter().writeText(context.getElement().getNodeName());
	}
}
