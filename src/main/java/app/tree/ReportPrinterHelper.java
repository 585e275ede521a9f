package app.tree;

/** Writes the outline items that a report template element selects (else all of the document's), one a line. */
final class ReportPrinterHelper {

	private ReportPrinterHelper() {
	}

	static void runWithSource(ExportContext context) {
		ReportWriter9 writer = context.getWriter();
		// One line per node, in the order toCategoryList returns them; an empty list writes
		// nothing.
		for (MindMapNode node : context.toCategoryList(context.getCategories())) {
			writer.writeLine(node.getLabel());
		}
	}
}
