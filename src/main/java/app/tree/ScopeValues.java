package app.tree;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The paths taken for a data node within a section: for each field that has several children, the child field
 * chosen. A copy keeps its own paths.
 */
class ScopeValues {

	private final TreeNode5 target;
	private final Section owner;
	private final Map<TreeNode4, TreeNode4> paths = new LinkedHashMap<TreeNode4, TreeNode4>();

	ScopeValues(TreeNode5 target, Section owner) {
		this.target = target;
		this.owner = owner;
	}

	ScopeValues(ScopeValues other) {
		this(other.target, other.owner);
		// Copies the map, not the fields; later changes to either map do not reach the other.
		paths.putAll(other.paths);
	}

	/** Makes the field the chosen child of the parent field. */
	void record(TreeNode4 parent, TreeNode4 field, DocumentViewer context) {
		// A parent has one chosen child; recording another replaces it.
		paths.put(parent, field);
	}

	/** The child chosen for the field, or null. */
	TreeNode4 find(TreeNode4 field) {
		// Looked up by the parent field.
		return paths.get(field);
	}

	Map<TreeNode4, TreeNode4> entries() {
		// The live map, not a copy.
		return paths;
	}

	Map<TreeNode4, TreeNode4> getEntries() {
		return paths;
	}
}
