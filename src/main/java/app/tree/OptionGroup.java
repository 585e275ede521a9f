package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The options a report template loops over: the visible ones of the option registry.
 */
public class OptionGroup extends ItemGroup {

	private final List<ClassNode2> items;

	OptionGroup(ExportContext context) {
		super(context.getElementNode());
		List<ClassNode2> selected = OptionRegistry.getVisible();
		// A null answer from the registry becomes an empty list, so count is 0.
		this.items = selected == null ? new ArrayList<ClassNode2>() : selected;
	}

	@Override
	String describe() {
		// Without a label the group is described as "Options".
		return getLabel() != null ? getLabel() : "Options";
	}

	@Override
	int count() {
		return items.size();
	}

	@Override
	List<ClassNode2> items() {
		// A copy, so callers cannot change the group's list.
		return new ArrayList<ClassNode2>(items);
	}

	@Override
	String formatItem(Object item) {
		return item.toString();
	}
}
