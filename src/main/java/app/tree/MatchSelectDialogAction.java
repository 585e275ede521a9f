/*
 * Asks the user for a section, a score threshold and a depth, then selects the next tree node
 * whose item scores below the threshold for that section. Nodes that are hidden, or already
 * present and matching the section, are passed over with their children. attach runs the dialog
 * and caches the host's tree, grid and evaluator before calling refresh. selectNext walks forward
 * from the selection, or else the last node chosen, or else the root, wrapping once.
 */
package app.tree;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class MatchSelectDialogAction extends TreeNavigator {

	private static final String dialogTitle = "".intern();

	private final Window owner;
	private final DocumentViewer project;
	private BindingModel exclusions;
	private Section target;
	private Score threshold;
	private int depth;
	private Evaluator filter;
	private AbstractViewPanel host;
	private TreeComponent tree;
	private RowHeightTable grid;
	private GridModel2 gridModel;
	private DefaultMutableTreeNode root;
	private DefaultMutableTreeNode lastSelected = null;

	MatchSelectDialogAction(Window owner, DocumentViewer project) {
		this.owner = owner;
		this.project = project;
	}

	@Override
	public void attach(AbstractViewPanel host) {
		this.host = host;
		if (host == null)
			return;
		this.gridModel = (GridModel2) host.getToolbar().getModel();
		this.filter = host.getDocument();
		final var dialog = new SearchDialog(project, gridModel.getSelectedSection());
		int action = JOptionPane.showConfirmDialog(owner, dialog, dialogTitle, JOptionPane.OK_CANCEL_OPTION, -1);
		if (action != JOptionPane.OK_OPTION) {
			return;
		}
		// Cancelling, or picking no section, returns before the tree and grid are cached, so after
		// a first attach like this refresh does nothing.
		target = dialog.getSection();
		if (target == null) {
			return;
		}
		threshold = dialog.getThreshold();
		depth = dialog.getDepth();
		// Below depth 3 no binding is looked up, and isMatch falls back to the item's vagueness at
		// that depth. If findEntry gives null, isMatch takes that same path.
		if (depth < 3)
			exclusions = null;
		else
			exclusions = project.getNetwork().findEntry(dialog.getBindingName());
		this.tree = host.getCursorState();
		this.root = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
		this.grid = host.getToolbar();
		this.refresh();
	}

	@Override
	public void refresh() {
		if (tree == null || grid == null)
			return;
		selectNext();
	}

	private void selectNext() {
		var path = tree.getSelectionPath();
		var selectedNode = path == null ? lastSelected : (DefaultMutableTreeNode) path.getLastPathComponent();
		if (selectedNode == null) {
			selectedNode = root;
		}
		var nextNode = findNext(selectedNode);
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
	 * Preorder walk that skips the children of each node isInRange accepts. It wraps once to the
	 * root and returns null on reaching the start node again, on a second end, or when a step
	 * throws.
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
		// The three true cases match those of isStopNode, except that a node already present and
		// matching is skipped without stopping there. A non-Item user object or an evaluator error
		// gives false, so that node's children are still visited.
		try { var item = (Item) node.getUserObject();
			if (!filter.isVisible(item))
				return true;
			try {
				if (TreeItem.isPresent(item, filter.getKey()) && matches(filter, item, target))
					return true;
			} catch (Exception cannotEvaluate) {
				throw unwrap(cannotEvaluate);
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
		try { var item = (Item) node.getUserObject();
			if (!filter.isVisible(item))
				return false;
			try {
				if (TreeItem.isPresent(item, filter.getKey()) && matches(filter, item, target))
					return false;
			} catch (Exception cannotEvaluate) {
				throw unwrap(cannotEvaluate);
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
	 * A single-valued outcome (low same as high) below the threshold matches. Otherwise the low
	 * bound must be below the threshold and the item must also be vague (with no binding) or
	 * rejected by the binding. For example, low 2, high 5 and threshold 3 match only in that
	 * second case.
	 */
	private boolean isMatch(Item item) {
		Rating3 outcome = filter.getOutcome(item, target);
		if (Rating3.isNotApplicable(outcome)) {
			return false;
		} else if (outcome.requireLow() == outcome.getHigh() && 
				outcome.requireLow().getValue() < threshold.getValue()) {
			return true;
		} else {
			var vague = exclusions == null && item.isVague(depth);
			var ruledOut = exclusions != null && !exclusions.accepts(item);
			if (vague | ruledOut) {
				return outcome.requireLow().getValue() < threshold.getValue();
			}
		}
		return false;
	}

	private static Exception unwrap(Exception thrown) {
		return thrown;
	}

}
