package app.tree;

/** Reads the item states of one category, through a view of the catalog, for a state export. */
public class StateContext {
	private final TreeNodeView view;
	private final ItemStates states;

	/** @param states the states to read, or null for those of the category's project */
	public StateContext(TreeNodeView view, ItemStates states) {
		this.view = view;
		// Null states fall back to the states of the project that owns the view's category.
		this.states = states != null ? states : view.getTreeNode().getOwner().getStates();
	}

	public TreeNodeView getView() {
		return view;
	}

	public TreeNode5 getTreeNode() {
		return view.getTreeNode();
	}

	public ItemState getState(Item item, Section section) {
		return states.getState(item, getTreeNode(), section);
	}

	/** How the items below an item stand in the category's default section; null for other things. */
	public StateResult getResult(Evaluable evaluable) {
		if (!(evaluable instanceof Item)) {
			return null;
		}
		StateResult result = new StateResult();
		count((Item) evaluable, result);
		return result;
	}

	private void count(Item item, StateResult result) {
		// Only leaves are counted, and only those the view includes; an item with children just
		// passes down to them.
		if (!item.hasChildren()) {
			if (view.includes(item)) {
				// Leaves are read in Section.EMPTY, the category's default section.
				result.add(getState(item, Section.EMPTY));
			}
			return;
		}
		for (Item child : item.getChildren()) {
			count(child, result);
		}
	}
}
