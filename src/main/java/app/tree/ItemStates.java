package app.tree;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The states a project gives its catalog items, for each category and section. */
public class ItemStates {
	private final Map<List<Object>, ItemState> states = new HashMap<>();
	private final Set<List<Object>> defaults = new HashSet<>();

	private static List<Object> key(Item item, TreeNode5 treeNode, Section section) {
		// The keys are (item, treeNode, section) lists. Every absent section shares Section.EMPTY.
		return java.util.Arrays.asList(item, treeNode, Section.isAbsent(section) ? Section.EMPTY : section);
	}

	/** The item's state; undefined where none is set. */
	public ItemState getState(Item item, TreeNode5 treeNode, Section section) {
		ItemState state = states.get(key(item, treeNode, section));
		// Never returns null.
		return state == null ? ItemState.UNDEFINED : state;
	}

	/** Sets the item's state; null or undefined takes it back. */
	public void setState(Item item, TreeNode5 treeNode, Section section, ItemState state) {
		if (ItemState.isUndefined(state)) {
			// Undefined states are never stored, so the map holds only real choices.
			states.remove(key(item, treeNode, section));
		} else {
			states.put(key(item, treeNode, section), state);
		}
	}

	/** Notes that the item's state for the category and section is the default one, not a choice. */
	public void markDefault(TreeNode5 treeNode, Section section, Item item) {
		// Kept apart from the states. setState neither sets nor clears this mark. The parameter
		// order differs from the other methods.
		defaults.add(key(item, treeNode, section));
	}

	public boolean isDefault(Item item, TreeNode5 treeNode, Section section) {
		return defaults.contains(key(item, treeNode, section));
	}
}
