package app.tree;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The options chosen for a data node within a section: for each top item, the item chosen under it. A copy keeps
 * its own options.
 */
class ScopeValue {

	private final TreeNode5 target;
	private final Section owner;
	private final Map<Item, Item> options = new LinkedHashMap<Item, Item>();

	ScopeValue(TreeNode5 target, Section owner) {
		this.target = target;
		this.owner = owner;
	}

	ScopeValue(ScopeValue other) {
		this(other.target, other.owner);
		// Copies the map, not the items; later changes to either map do not reach the other.
		options.putAll(other.options);
	}

	private static Item topOf(Item item) {
		// An item without a parent is its own top.
		while (item.getParent() != null) {
			item = item.getParent();
		}
		return item;
	}

	/** Makes the item the option chosen under its top item, in place of an earlier one. */
	void addOption(Item item) {
		// One option per top item: choosing B after A under the same top replaces A.
		options.put(topOf(item), item);
	}

	/** The option chosen under the item's top item, or null. */
	Item findOption(Item item) {
		return options.get(topOf(item));
	}

	Map<Item, Item> getOptions() {
		// The live map, not a copy; changes made through it change this value.
		return options;
	}

	Map<Item, Item> getEntries() {
		return options;
	}
}
