package app.tree;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A named binding: the items bound under a name, and the nodes of the
 * topics it is tagged on. An item matches when it or one of its ancestors
 * is bound. The binding is made for the project whose topics it tags.
 */
public class BindingModel {

	private final String name;
	/**
	 * Keeps insertion order and holds an item once, however often it is added.
	 */
	private final Set<Item> items = new LinkedHashSet<>();
	private final List<TreeNode4> targets = new ArrayList<>();

	public BindingModel(String name, DocumentViewer project) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Set<Item> getItems() {
		return items;
	}

	public List<TreeNode4> getTargets() {
		return targets;
	}

	public void add(Item item) {
		items.add(item);
	}

	/** Binds an item with all the items below it. */
	public void apply(Item item) {
		// Children are added as well, though matches would already accept them through their bound
		// ancestor.
		add(item);
		for (Item child : item.getChildren()) {
			apply(child);
		}
	}

	/** Tags a node: an item is bound, a topic's node becomes a target. */
	public void addTag(TreeItem tag) {
		if (tag instanceof Item) {
			add((Item) tag);
		} else if (tag instanceof TreeNode4 && !targets.contains(tag)) {
			targets.add((TreeNode4) tag);
		}
	}

	public void clear() {
		items.clear();
		targets.clear();
	}

	public boolean matches(Item item) {
		// Walks up to the root, so the cost grows with the depth of the item.
		for (Item i = item; i != null; i = i.getParent()) {
			if (items.contains(i)) {
				return true;
			}
		}
		return false;
	}

	/** A node matches when it is a target or stands for a bound item. */
	public boolean matches(TreeNode4 node) {
		// && binds tighter than ||: a target matches at once; otherwise its node must be non-null
		// and bound.
		return targets.contains(node) || node.getNode() != null && matches(node.getNode());
	}

	/** A binding with no items takes every item; else only the matching ones. */
	public boolean accepts(Item item) {
		// An empty binding accepts every item, while matches on it is always false.
		return items.isEmpty() || matches(item);
	}

	/** Whether the item or the node is bound, as {@link #matches(Item)} and {@link #matches(TreeNode4)} tell. */
	public boolean matches(TreeItem item) {
		if (item instanceof Item)
			return matches((Item) item);
		return item instanceof TreeNode4 && matches((TreeNode4) item);
	}
}
