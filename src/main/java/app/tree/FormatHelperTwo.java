package app.tree;

/**
 * Writes the item that the loop around a report template element is at,
 * named through the format that the element's text gives.
 */
final class FormatHelperTwo {

	private FormatHelperTwo() {
	}

	static void handle(ExportContext context) {
		Object item = context.getCategory();
		// A category takes precedence over a section. When the loop is at neither, nothing is
		// written.
		if (item == null) {
			item = context.getSection();
		}
		if (item == null) {
			return;
		}
		// An element name that is empty means no format and is passed on as null.
		String format = context.getElement().getNodeName();
		context.getWriter().writeText(ValueFormatter.describeNamed(format.isEmpty() ? null : format, item));
	}
}
