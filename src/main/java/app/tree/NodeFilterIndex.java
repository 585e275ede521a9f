/*
 * Groups the dependencies of one node into one list per registry column. populate records the node
 * and filter and then, for each dependency entry, asks its Percentage to compare each registry
 * column with the filter, adding the dependency to that column's list when the result is positive,
 * so a dependency can appear in several lists. isListed checks membership in the filter's list.
 * populate never empties the lists, so clear2 must run first, or results from an earlier node stay
 * mixed in.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NodeFilterIndex {

	private final Column defaultFilter = ItemRegistry.getDefaultItem();
	private MindMapNode currentNode;
	private Column currentFilter;
	/**
	 * One list per registry column, sized when the index is constructed; each column's getIndex
	 * must stay below that count.
	 */
	private final List<MindMapNode>[] buckets = new List[ItemRegistry.count()];

	public NodeFilterIndex() {

		String[] x = StringTable.getStrings();

		int index = 0;

		while (index < buckets.length) {
			buckets[index] = new ArrayList<>();
			index++;

			if (x == null)
				return;
		}
	}

	public void clear2() {
		String[] x = StringTable.getStrings();

		currentNode = null;
		currentFilter = null;

		List<MindMapNode>[] local = buckets;
		int len = buckets.length;
		int idx = 0;
		while (idx < len) {
			// The lists are emptied in place, so the array and its lists stay the same objects.
			local[idx].clear();
			idx++;

			if (x == null)
				break;
		}
	}

	public MindMapNode getCurrentNode() {
		return currentNode;
	}

	public Column getCurrentFilter() {
		return currentFilter;
	}

	public void populate(MindMapNode node, Column filter) {

		this.currentNode = node;

		String[] x = StringTable.getStrings();

		this.currentFilter = filter;

		filter.getIndex();

		Set<Map.Entry<MindMapNode, Percentage>> entries = node.getDependencyMap().entrySet();
		for (var entry : entries) {
			MindMapNode key = entry.getKey();
			Percentage segs = entry.getValue();

			for (Column col : ItemRegistry.getItems()) {

				final int idx = col.getIndex();
				// A positive comparison puts the dependency into column idx's list; zero or a
				// negative result skips it.
				int result = segs.compare(col, currentFilter);
				if (x == null)
					break;
				if (result > 0) {

					buckets[idx].add(key);
				}
			}
			if (x == null)
				return;
		}
	}

	public boolean isListed(MindMapNode node, Column filter) {
		return buckets[filter.getIndex()].contains(node);
	}
}
