/*
 * Selects the next tree node whose item's outcome for a target section satisfies Rating3.isAny,
 * passing over hidden nodes and those already present and matching. The target comes from the
 * constructor or, when that is null, from the project's default search section. attach caches the
 * host's tree, grid, grid model and evaluator and calls refresh. refresh walks forward from the
 * selection, or else the last node chosen, or else the root, wrapping once through the root.
 */
package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class NextMatchSelector extends TreeNavigator {
	
	private AbstractViewPanel host;
	private TreeComponent tree;
	private Evaluator filter;
	private GridModel2 gridModel;
	private DefaultMutableTreeNode lastSelected = null;
	private DefaultMutableTreeNode root;
	private RowHeightTable grid;
	private Section target;
	
	NextMatchSelector(DocumentViewer project, Section target) {
		if (target != null)
			this.target = target;
		else
			this.target = project.getSearch().getDefaultSection();
	}

	@Override
	public void attach(AbstractViewPanel host) {
		this.host = host;
		if (host == null)
			return;
		this.gridModel = (GridModel2) host.getToolbar().getModel();
		this.filter = host.getDocument();
		this.tree = host.getCursorState();
		this.root = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
		this.grid = host.getToolbar();
		this.refresh();
	}
	
	@Override
	public void refresh() {
		if (tree == null || grid == null)
			return;
		var path = tree.getSelectionPath();
		var selectedNode = path == null ? lastSelected : (DefaultMutableTreeNode) path.getLastPathComponent();
		if (selectedNode == null) {
			selectedNode = root;
		}
		var nextNode = findNext(selectedNode);
		// A null result leaves the selection and lastSelected unchanged.
		if (nextNode != null) {
			lastSelected = nextNode;
			var newPath = new TreePath(nextNode.getPath());
			tree.makeVisible(newPath);
			tree.setSelectionPath(newPath);
			host.clear();
			TreeUtils.scrollRowIntoView(newPath, gridModel.rowMapper, tree, grid);
		}
	}

	/**
	 * Each step skips the children of a candidate that isInRange accepts, so within one walk no
	 * node below a hidden or present-and-matching node becomes the result.
	 */
	private DefaultMutableTreeNode findNext(DefaultMutableTreeNode from) {
		var backwards = false;
		var nextNode = from;
		var fromInRange = isInRange(from);
		for (;;) {
			try {
				nextNode = nextNode(nextNode, fromInRange);
			} catch (Exception x) {
				return null;
			}
			DefaultMutableTreeNode candidateNode;
			if (nextNode == null) {
				if (backwards)
					return null;
				backwards = true;
				candidateNode = root;
			} else {
				candidateNode = nextNode;
			}
			if (candidateNode == from)
				return null;
			fromInRange = isInRange(candidateNode);
			if (isStopNode(candidateNode))
				return candidateNode;
			nextNode = candidateNode;
		}
	}
	
	/*
	 * True if the children of the node are skipped while moving on.
	 */
	private boolean isInRange(DefaultMutableTreeNode node) {
		try { var item = (Item) node.getUserObject();
			if (!filter.isVisible(item))
				return true;
			try {
				if (TreeItem.isPresent(item, filter.getKey()) && matches(filter, item, target))
					return true;
			} catch (Exception e1) {
				throw unwrap(e1);
			}
			if (isMatch(item)) {
				return true;
			}
		} catch (Exception x) {
			return false;
		}
		return false;
	}
	
	/*
	 * True if the search stops at the node.
	 */
	private boolean isStopNode(DefaultMutableTreeNode node) {
		// Hidden nodes and nodes already present and matching never stop the search. A non-Item
		// user object or an evaluator error also counts as no stop.
		try { var item = (Item) node.getUserObject();
			if (!filter.isVisible(item))
				return false;
			try {
				if (TreeItem.isPresent(item, filter.getKey()) && matches(filter, item, target))
					return false;
			} catch (Exception e1) {
				throw unwrap(e1);
			}
			if (isMatch(item)) {
				return true;
			}
		} catch (Exception x) {
			return false;
		}
		return false;
	}

	/**
	 * Matches whenever the outcome satisfies Rating3.isAny; no threshold applies here.
	 */
	private boolean isMatch(Item item) {
		Rating3 outcome = filter.getOutcome(item, target);
		if (Rating3.isAny(outcome)) 
			return true;
		else {
			return false;
		}
	}

	private static Exception unwrap(Exception thrown) {
		return thrown;
	}
	
}
