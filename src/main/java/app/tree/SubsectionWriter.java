package app.tree;

/** Writes a subsection heading of a report: the element's text, one level in. */
class SubsectionWriter {

	private final ExportContext context;

	SubsectionWriter(ExportContext context) {
		this.context = context;
	}

	void run() {
		String title = context.getElement().getNodeName();
		// The default title is used only when the element's name is empty.
		if (title.isEmpty() && context.getDefaultTitle() != null) {
			title = context.getDefaultTitle();
		}
		context.getWriter().writeIndented(1, title);
	}
}
