package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A project's named exclusion sets: each name stands for the items excluded under it. */
public class ExclusionSets {
	/**
	 * A linked map keeps names in first-added order, which names() relies on.
	 */
	private final Map<String, Set<MindMapNode>> sets = new LinkedHashMap<>();

	/** The names of the sets, in the order they were added. */
	public List<String> names() {
		// A copy, so changing the returned list never changes the project's names.
		return new ArrayList<>(sets.keySet());
	}

	/** Adds an empty set of this name; a set the project has already stays as it is. */
	public void addName(String name) {
		sets.computeIfAbsent(name, k -> new HashSet<>());
	}

	public boolean isExcluded(MindMapNode item, String name) {
		Set<MindMapNode> set = sets.get(name);
		// An unknown name excludes nothing, and asking never adds a set.
		return set != null && set.contains(item);
	}

	/** Excludes the item under the name, adding the set when the project lacks it. */
	public void exclude(MindMapNode item, String name) {
		sets.computeIfAbsent(name, k -> new HashSet<>()).add(item);
	}
}
