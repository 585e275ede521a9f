package app.tree;

/** Writes the value that a report template element names: a value given to the export, else a template attribute. */
final class LookupPrinterHelper {

	private LookupPrinterHelper() {
	}

	static void runWithSource(ExportContext context) {
		// The element's tag name is the key of the value.
		String name = context.getElement().getNodeName();
		String value = context.getValue(name);
		// An element with no given value writes nothing.
		if (value != null) {
			context.getWriter().writeText(value);
		}
	}
}
