package app.tree;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Which items and members are selected for one category. An item that was
 * not set itself takes the status of its children: yes when all are
 * selected, no when none is, in part (Dots) otherwise. The state can be
 * saved, and later restored or committed.
 */
public class SelectionState2 {

	private final TreeNode5 category;
	/**
	 * Only items set here have an entry; the others take their status from their children.
	 */
	private final Map<TreeItem, Boolean> selected = new HashMap<>();
	/**
	 * Disabling an item changes only accepts, never its status.
	 */
	private final Set<TreeItem> disabled = new HashSet<>();
	/**
	 * A copy made by saveState; null when nothing is kept.
	 */
	private Map<TreeItem, Boolean> saved;

	public SelectionState2(TreeNode5 category) {
		this.category = category;
	}

	public void setSelected(TreeItem item, boolean value) {
		selected.put(item, value);
	}

	/** The item's status: as set, else from its children; an unset leaf is not selected. */
	public Answer getStatus(TreeItem item) {
		// An item's own setting wins over its children, even when they differ.
		Boolean own = selected.get(item);
		if (own != null) {
			return own ? Answer.YES : Answer.NO;
		}
		boolean any = false;
		boolean all = true;
		boolean none = true;
		for (TreeItem child : TreeItem.childrenOf(item)) {
			any = true;
			Answer a = getStatus(child);
			all &= a == Answer.YES;
			none &= a == Answer.NO;
		}
		// No children means an unset leaf, which counts as not selected.
		if (!any || none) {
			return Answer.NO;
		}
		// Example: children YES and NO give Dots; a Dots child always makes the parent Dots.
		return all ? Answer.YES : Answer.Dots;
	}

	public Answer resolve(TreeItem item) {
		return getStatus(item);
	}

	public Answer answerFor(TreeItem item) {
		return getStatus(item);
	}

	public Answer getAnswer(TreeItem item) {
		return getStatus(item);
	}

	public boolean resolveNodeStatus(Item item) {
		return getStatus(item) == Answer.YES;
	}

	public boolean computeGroupStatus(TreeNode4 group) {
		return getStatus(group) == Answer.YES;
	}

	/** Whether no member of a topic is selected here. */
	public boolean noneSelected(Topic topic) {
		for (TreeNode4 item : topic.getFlatItems()) {
			// A member in part (Dots) counts as selected; a topic with no members gives true.
			if (getStatus(item) != Answer.NO) {
				return false;
			}
		}
		return true;
	}

	public boolean accepts(TreeItem item) {
		return !disabled.contains(item);
	}

	private void setEnabled(TreeItem item, boolean enabled) {
		if (enabled) {
			disabled.remove(item);
		} else {
			disabled.add(item);
		}
	}

	public void setItemEnabled(Item item, boolean enabled) {
		setEnabled(item, enabled);
	}

	public void setMemberEnabled(TreeNode4 member, boolean enabled) {
		setEnabled(member, enabled);
	}

	/** Keeps the selection, to restore it later. */
	public void saveState() {
		// A copy, so later changes to the selection do not alter what is kept.
		saved = new HashMap<>(selected);
	}

	/** Goes back to the selection kept last. */
	public void restoreState() {
		if (saved != null) {
			selected.clear();
			selected.putAll(saved);
			// A second restore without a new save does nothing.
			saved = null;
		}
	}

	/** Keeps the selection as it is and forgets the one kept before. */
	public void reset() {
		saved = null;
	}
}
