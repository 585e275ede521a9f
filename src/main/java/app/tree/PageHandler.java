package app.tree;

/** Starts a new page of a report where a template element asks for it. */
final class PageHandler {

	private PageHandler() {
	}

	static void handle(ExportContext context) {
		ReportWriter9 writer = context.getWriter();
		// Acts on the writer the context holds at the time of the call. begin runs before start.
		writer.begin();
		writer.start();
	}
}
