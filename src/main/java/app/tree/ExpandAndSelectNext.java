/*
 * Moves the tree selection forward to the next node whose item the evaluator places HERE, then
 * expands that node and scrolls the grid to it. attach caches the host's tree, grid, grid model
 * and evaluator, then calls refresh. refresh starts from the current selection, or else the last
 * node it chose, or else the root. It then walks forward through every node, wrapping once through
 * the root.
 */
package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class ExpandAndSelectNext extends TreeNavigator {

	private AbstractViewPanel host;
	private TreeComponent tree;
	private Evaluator filter;
	private GridModel2 gridModel;
	private DefaultMutableTreeNode lastSelected = null;
	private DefaultMutableTreeNode root;
	private RowHeightTable grid;
	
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
		refresh();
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
		if (nextNode != null) {
			lastSelected = nextNode;
			var newPath = new TreePath(nextNode.getPath());
			tree.expandPath(newPath);
			tree.makeVisible(newPath);
			tree.setSelectionPath(newPath);
			host.clear();
			// Scrolls to the second child of the new node, or to its only child, so the rows just
			// expanded come into view.
			TreeUtils.scrollRowIntoView(secondChildPath(newPath), gridModel.rowMapper, tree, grid);
		}
	}
	
	/**
	 * The index is min(2, childCount)-1: three children give index 1, one child gives 0, and no
	 * children give -1, whose exception returns the path unchanged.
	 */
	private TreePath secondChildPath(TreePath f) {
		try {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) f.getLastPathComponent();
			parent = (DefaultMutableTreeNode) parent.getChildAt(Math.min(2, parent.getChildCount())-1);
			return new TreePath(parent.getPath());
		} catch (Exception x) {
			return f;
		}
	}

	/**
	 * Steps through the tree in preorder and wraps once to the root at the end. It returns null if
	 * it comes back to the start node, passes the end a second time, or a step throws.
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
	 * Children are never skipped here.
	 */
	private boolean isInRange(DefaultMutableTreeNode node) {
		return false;
	}
	
	/*
	 * True if the search stops at the node.
	 */
	private boolean isStopNode(DefaultMutableTreeNode node) {
		// A user object that is not an Item, or a failing evaluator call, makes the node a
		// non-stop.
		try { var item = (Item) node.getUserObject();
			NodeStatus status = filter.queryPosition(item);
			try {
				return status == NodeStatus.HERE;
			} catch (Exception cannotEvaluate) {
				throw unwrap(cannotEvaluate);
			}
		} catch (Exception x) {
			return false;
		}
	}

	private static Exception unwrap(Exception thrown) {
		return thrown;
	}
	
}
