/*
 * Builds the edge list a report element loops over: the edges its settings parse, else all the
 * context's edges, else an empty list. The count, copies and labels then all read that fixed list.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The edge kinds a report template loops over: those its element names, else all.
 */
public class EdgeGroup extends ItemGroup {

	private final List<Edge> items;

	EdgeGroup(ExportContext context) {
		super(context.getElementNode());
		List<Edge> selected = SettingsParser.parseEdgeList(context, context.getElementNode());
		if (selected == null)
			selected = context.getAllEdges();
		this.items = selected == null ? new ArrayList<Edge>() : selected;
	}

	@Override
	String describe() {
		return getLabel() != null ? getLabel() : "Edges";
	}

	@Override
	int count() {
		return items.size();
	}

	@Override
	List<Edge> items() {
		// Returns a new list each call, so a caller that changes it leaves the group's own items
		// as they were.
		return new ArrayList<Edge>(items);
	}

	@Override
	String formatItem(Object item) {
		return item instanceof Edge ? ((Edge) item).name() : item.toString();
	}
}
