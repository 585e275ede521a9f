package app.tree;

/** Opens a section of a report under the element's title, and closes it again. */
class ReportSectionWriter {

	private final ExportContext context;
	private final ReportWriter9 writer;

	ReportSectionWriter(ExportContext context) {
		this.context = context;
		this.writer = context.getWriter();
	}

	/** Starts the section and writes its title. */
	void run() {
		writer.start();
		String title = context.getDefaultTitle();
		// A section with no default title is still started, just without a title line.
		if (title != null) {
			writer.writeLine(title);
		}
	}

	/** Ends the section. */
	void render() {
		writer.end();
	}
}
