package app.tree;

import java.util.List;

/** Writes the item groups that a report template element gathers: each group's name, then its items. */
final class ItemGroupWriter {

	private ItemGroupWriter() {
	}

	static void write(ExportContext context, List<ItemGroup> groups) {
		ReportWriter9 writer = context.getWriter();
		for (ItemGroup group : groups) {
			// The name goes on the outer level and each item one indent below. A group with no
			// items still writes its name.
			writer.writeLine(group.describe());
			for (Object item : group.items()) {
				writer.writeIndented(1, group.format(item));
			}
		}
	}
}
