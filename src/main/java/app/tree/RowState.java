package app.tree;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Which items a report writes as rows for one tree node ({@link ReportWriter12}): the items asked
 * for with the items above them, less the excluded items and the items in excluded views, down to
 * a depth, at most a number of items under each parent and at most a total of rows.
 */
class RowState {

	private final TreeNode5 node;
	private List<LabeledItem> labels;
	private Set<Item> included;
	private final Set<Item> excluded = new HashSet<Item>();
	private final Set<AssetNode> excludedViews = new HashSet<AssetNode>();
	/**
	 * A value of 0 or below means no bound; limit and total follow the same rule.
	 */
	private int depth = -1;
	private int limit = -1;
	private int total = -1;
	/**
	 * Rows let in so far by includes; checked against total.
	 */
	private int rows;
	private boolean headerSkipped;
	private boolean footerSkipped;

	RowState(TreeNode5 node) {
		this.node = node;
	}

	TreeNode5 getNode() {
		return node;
	}

	/** Keeps only the items the node gives one of the labels; all items when there are none. */
	void setLabels(List<LabeledItem> labels) {
		this.labels = labels;
	}

	/** Adds items to write, with the items above them; a missing collection adds nothing. */
	void addItems(Collection<Item> items) {
		if (items == null)
			return;
		if (included == null)
			included = new HashSet<Item>();
		for (Item item : items) {
			// Climbs from each item to its top and stops at an item already in the set, because
			// that item's parents went in with it.
			for (Item i = item; i != null && included.add(i); i = i.getParent()) {
			}
		}
	}

	/** Leaves out the items, or the items that stand in the views, given. */
	void addExclusions(Collection<?> exclusions) {
		if (exclusions == null)
			return;
		for (Object o : exclusions) {
			// Objects of any other type are ignored.
			if (o instanceof Item)
				excluded.add((Item) o);
			else if (o instanceof AssetNode)
				excludedViews.add((AssetNode) o);
		}
	}

	void setDepth(int depth) {
		this.depth = depth;
	}

	void setLimit(int limit) {
		this.limit = limit;
	}

	void setTotal(int total) {
		this.total = total;
	}

	void skipHeader() {
		headerSkipped = true;
	}

	void skipFooter() {
		footerSkipped = true;
	}

	/** Whether the item is written; each item let in counts towards the total. */
	boolean includes(Item item) {
		if (item == null || excluded.contains(item))
			return false;
		if (included != null && !included.contains(item))
			return false;
		// An item is left out when any one of its assets is an excluded view.
		if (!excludedViews.isEmpty() && !Collections.disjoint(item.getAssets(), excludedViews))
			return false;
		// With depth 2, only items whose getDepth is below 2 pass.
		if (depth > 0 && item.getDepth() >= depth)
			return false;
		// With limit 3, only the first three children of a parent pass; items without a parent are
		// never cut.
		if (limit > 0 && item.getParent() != null && item.getParent().getChildren().indexOf(item) >= limit)
			return false;
		// The label filter applies only when there is a node to resolve against.
		if (labels != null && !labels.isEmpty() && node != null && !hasLabel(item))
			return false;
		// Tested last, so only items that pass every other test use up the total.
		if (total > 0 && rows >= total)
			return false;
		// The count grows on each call that returns true, so asking twice for one item counts it
		// twice.
		rows++;
		return true;
	}

	private boolean hasLabel(Item item) {
		// An item with no selection for the node carries none of the labels.
		ItemSelection2 selection = item.resolveFor(node);
		if (selection == null)
			return false;
		for (LabeledItem label : labels) {
			if (selection.contains(label))
				return true;
		}
		return false;
	}
}
