package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The item groups that a report template element gathers, kept by the
 * template processor until a later element asks for them to be written.
 */
class IntParser {

	private final ExportContext context;
	private final List<ItemGroup> groups;

	private IntParser(ExportContext context, List<ItemGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	/** The group that the element itself describes. */
	static IntParser createForContext(ConfigSource context) {
		List<ItemGroup> groups = new ArrayList<ItemGroup>();
		ItemGroup group = ItemGroup.create(context);
		// When the element describes no group, the list stays empty and writeOut writes no groups.
		if (group != null) {
			groups.add(group);
		}
		return new IntParser(context, groups);
	}

	/** The groups that the element's children describe. */
	static IntParser create(ExportContext context, List<ItemGroup> groups) {
		// The list is copied, so later changes to the caller's list do not change what is written.
		return new IntParser(context, new ArrayList<ItemGroup>(groups));
	}

	void writeOut() {
		ItemGroupWriter.write(context, groups);
	}
}
