package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of a report's indented tree. A leaf always shows; a branch shows only when something
 * below it does, so that branches leading to nothing drop out of the report.
 */
class TreeNode6 {
	private final boolean branch;
	private final String label;
	private final List<TreeNode6> children = new ArrayList<>();

	TreeNode6(boolean branch, String label) {
		this.branch = branch;
		this.label = label;
	}

	/** Adds a line below this one and returns it. */
	TreeNode6 addChild(boolean branch, String label) {
		TreeNode6 child = new TreeNode6(branch, label);
		children.add(child);
		return child;
	}

	List<TreeNode6> getChildren() {
		return children;
	}

	String getLabel() {
		return label;
	}

	/** Whether the line has something to show: a leaf itself, a branch a line below it. */
	boolean hasChildren() {
		// A leaf shows whether or not it has children.
		if (!branch) {
			return true;
		}
		// Recurses, so a branch holding only branches, however deep, counts as empty. The loop
		// stops at the first child that shows.
		for (TreeNode6 child : children) {
			if (child.hasChildren()) {
				return true;
			}
		}
		return false;
	}
}
