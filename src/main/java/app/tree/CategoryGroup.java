package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories a report template loops over: those its element names, else all of the document's.
 */
public class CategoryGroup extends ItemGroup {

	private final List<TreeNode5> items;

	CategoryGroup(ExportContext context) {
		super(context.getElementNode());
		List<TreeNode5> selected = context.getNodes(context.getNodes());
		// A null selection becomes an empty list, so count and items still work.
		this.items = selected == null ? new ArrayList<TreeNode5>() : selected;
	}

	@Override
	String describe() {
		return getLabel() != null ? getLabel() : "Categories";
	}

	@Override
	int count() {
		return items.size();
	}

	@Override
	List<TreeNode5> items() {
		// A copy is returned, so callers cannot change the group's own list.
		return new ArrayList<TreeNode5>(items);
	}

	@Override
	String formatItem(Object item) {
		return item instanceof TreeNode5 ? ((TreeNode5) item).getName() : item.toString();
	}
}
