package app.tree;

/** Writes the channel entries that a report template element selects (else all of the document's), one a line. */
class EntryExportWriter {

	private final ExportContext context;

	EntryExportWriter(ExportContext context) {
		this.context = context;
	}

	void handle() {
		ReportWriter9 writer = context.getWriter();
		// One title a line, in the order collectResources returns the entries.
		for (Resource entry : context.collectResources(context.getResources())) {
			writer.writeLine(entry.getTitle());
		}
	}
}
