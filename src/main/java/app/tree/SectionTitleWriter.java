package app.tree;

/** Writes the heading of a report's section: the element's text, else its title. */
final class SectionTitleWriter {

	private SectionTitleWriter() {
	}

	static void handle(ExportContext context) {
		String title = context.getElement().getNodeName();
		// A blank text falls back to the default title. If that is null, no line is written.
		if (title == null || title.trim().isEmpty()) {
			title = context.getDefaultTitle();
		}
		if (title != null) {
			context.getWriter().writeLine(title);
		}
	}
}
