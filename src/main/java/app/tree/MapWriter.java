package app.tree;

import java.util.Map;

/** Writes a map of names and values to a report: a heading, then a line for each name. */
class MapWriter {

	private final ExportContext context;
	private final Map<String, String> values;

	MapWriter(ExportContext context, Map<String, String> values) {
		this.context = context;
		this.values = values;
	}

	/** Writes the template's variables under the element's title. */
	void run() {
		write(context, context.getDefaultTitle(), values);
	}

	static void write(ExportContext context, String title, Map<?, ?> map) {
		ReportWriter9 writer = context.getWriter();
		// A null or empty title writes no heading, and the entries are then written without one.
		if (title != null && !title.isEmpty()) {
			writer.writeLine(title);
		}
		// The heading is still written when there is no map.
		if (map == null) {
			return;
		}
		for (Map.Entry<?, ?> e : map.entrySet()) {
			// One level in, as "key: value", in the map's own iteration order.
			writer.writeIndented(1, e.getKey() + ": " + e.getValue());
		}
	}
}
