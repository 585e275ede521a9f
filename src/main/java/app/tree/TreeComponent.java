package app.tree;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * TreeComponent - custom tree implementation for document structure visualization
 */
public class TreeComponent extends ExtTree {

	private final DefaultMutableTreeNode rootNode;

	/**
	 * Constructor for TreeComponent
	 * @param viewer - document viewer for the tree
	 * @param rootNode - root node of the tree structure
	 */
	public TreeComponent(DocumentViewer viewer, DefaultMutableTreeNode rootNode) {
		super(viewer, rootNode);
		this.rootNode = rootNode;
	}

	/**
	 * Collapse tree nodes beyond the specified level
	 * @param levelToCollapse - level from which to start collapsing
	 */
	void collapseLevel(int levelToCollapse) {
		///// call recursive collapse method
		collapseDeep(levelToCollapse, rootNode);
	}

	/**
	 * Refresh collapse state of the tree for an item at a level
	 * @param refreshItem - item to refresh display for
	 * @param levelConstraint - maximum level to apply refresh to
	 */
	void refreshItem(TreeNode5 refreshItem, int levelConstraint) {
		///// call recursive refresh method
		refreshDeep(refreshItem, levelConstraint, rootNode);
	}

	/**
	 * Recursively collapse tree nodes, children before their parent
	 * @param levelThreshold - level at which to collapse nodes
	 * @param nodeToProcess - current node being processed
	 */
	private void collapseDeep(int levelThreshold, DefaultMutableTreeNode nodeToProcess) {
		Strings[] buffers = AbstractViewPanel.getBuffers();
		Object nodeRef = nodeToProcess.children();
		///// process all child nodes recursively before processing current node
		while (true) {
			if (((Enumeration<?>)nodeRef).hasMoreElements()) {
				collapseDeep(levelThreshold, (DefaultMutableTreeNode)((Enumeration<?>)nodeRef).nextElement());
				if (buffers != null) {
					break;
				}
				continue;
			}
			nodeRef = nodeToProcess.getUserObject();
			break;
		}
		///// check if node should be collapsed based on level and display state
		if (nodeRef instanceof Item) {
			Item convertedNode = (Item)nodeRef;
			if (convertedNode.getLevel() > levelThreshold || convertedNode.isCollapsedAt(levelThreshold)) {
				collapsePath(new TreePath(nodeToProcess.getPath()));
			}
		}
	}

	/**
	 * Recursively refresh collapse state throughout tree
	 * Applies both level-based collapse rules and usability checks
	 * @param targetItem - item to refresh in the tree
	 * @param levelThreshold - maximum level for applying collapse rules
	 * @param currentNode - current node being processed
	 */
	private void refreshDeep(TreeNode5 targetItem, int levelThreshold, DefaultMutableTreeNode currentNode) {
		Strings[] buffers = AbstractViewPanel.getBuffers();
		Object nodeRef = currentNode.children();
		///// process child nodes recursively first
		while (true) {
			if (((Enumeration<?>)nodeRef).hasMoreElements()) {
				refreshDeep(targetItem, levelThreshold, (DefaultMutableTreeNode)((Enumeration<?>)nodeRef).nextElement());
				if (buffers != null) {
					break;
				}
				continue;
			}
			nodeRef = currentNode.getUserObject();
			break;
		}
		if (!(nodeRef instanceof Item)) return;
		Item convertedNode = (Item)nodeRef;
		targetItem.getPropertyView(convertedNode);
		///// apply collapse logic if node exceeds level threshold or is explicitly collapsed
		if (convertedNode.getLevel() > levelThreshold || convertedNode.isCollapsedAt(levelThreshold)) {
			collapsePath(new TreePath(currentNode.getPath()));
			if (buffers == null) return;
		}
		if (targetItem.canUseProperty(convertedNode)) return;
		///// also collapse if node cannot use the target property
		collapsePath(new TreePath(currentNode.getPath()));
	}

	/** Selects or opens the row the click in the table's tree column hits; false when the click changes nothing. */
	boolean handleClick(java.awt.event.MouseEvent event, javax.swing.JTable table, int row) {
		return handleMouseSelection(event, table, row);
	}

	/** Selects the row alone before its menu opens. */
	void showMenuFor(javax.swing.JTable table, int row) {
		selectRow(table, row);
	}
}
