package app.tree;

import java.util.Enumeration;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * BaseTree - JTree extension with node lookup, level based expansion and renderer helpers
 */
public class BaseTree extends JTree {
	/**
	 * Initialize tree with a root collapse guard
	 */
	public BaseTree() {
		addTreeWillExpandListener(new RootCollapseGuard());
	}

	/**
	 * Initialize tree with provided root node
	 * @param treeNode - root tree node to display
	 */
	public BaseTree(TreeNode treeNode) {
		super(treeNode);
		addTreeWillExpandListener(new RootCollapseGuard());
	}

	/**
	 * Constructor with document viewer and root node
	 * @param documentViewer - the main document viewer application
	 * @param rootNode - root node for tree structure
	 */
	public BaseTree(DocumentViewer documentViewer, DefaultMutableTreeNode rootNode) {
		super(rootNode);
		addTreeWillExpandListener(new RootCollapseGuard());
	}

	/**
	 * Logs when a renderer other than the default one is replaced
	 * @param cellRenderer - tree cell renderer to apply
	 */
	@Override
	public void setCellRenderer(TreeCellRenderer cellRenderer) {
		TreeCellRenderer existingRenderer = getCellRenderer();
		if (existingRenderer != null && existingRenderer.getClass() != DefaultTreeCellRenderer.class) {
			DebugLog.log(stringTable[1], (Object)existingRenderer.getClass().getCanonicalName());
		}
		super.setCellRenderer(cellRenderer);
	}

	private NodeFilter2 nodeFilter;

	public void setNodeFilter(NodeFilter2 filterCondition) {
		this.nodeFilter = filterCondition;
	}

	/**
	 * Find tree node by user object value
	 * @param targetObject - object to search for in tree
	 * @return DefaultMutableTreeNode containing the object, or null if not found
	 */
	public DefaultMutableTreeNode findNode(Object targetObject) {
		int[] debugFlags = BaseTree.getFlags();
		if (targetObject == null) {
			return null;
		}
		///// traverse tree using breadth-first search
		Enumeration<?> nodeEnumerator = ((DefaultMutableTreeNode)getModel().getRoot()).breadthFirstEnumeration();
		while (nodeEnumerator.hasMoreElements()) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)nodeEnumerator.nextElement();
			if (targetObject.equals(currentNode.getUserObject())) {
				return currentNode;
			}
			if (debugFlags != null) {
				break;
			}
		}
		return null;
	}

	private Set<Object> acceptedItems;

	public void setAcceptedItems(Set<Object> itemSet) {
		this.acceptedItems = itemSet;
	}

	boolean isAccepted(Object targetObject) {
		return acceptedItems != null && acceptedItems.contains(targetObject);
	}

	/** Selects the item's tree node and scrolls to it. */
	public void selectItem(Object item) {
		revealNode(item);
	}

	public void revealNode(Object item) {
		DefaultMutableTreeNode foundNode = findNode(item);
		if (foundNode == null) {
			///// node not found in tree
			return;
		}
		TreePath nodePath = new TreePath(foundNode.getPath());
		///// select the node
		addSelectionPath(nodePath);
		///// scroll to make the node visible
		scrollPathToVisible(nodePath);
	}

	public void expandToDepth(int targetDepth) {
		///// use tree utilities to collapse to specified level
		TreeUtils.collapseToLevel((BaseTree)this, targetDepth);
	}

	public void expandRows(int expansionDepth, int[] rowIndices, boolean forceExpansion) {
		int[] debugFlags = BaseTree.getFlags();
		if (rowIndices == null || rowIndices.length == 0) {
			///// get current selection rows if no specific rows given
			rowIndices = getSelectionRows();
		}
		if (rowIndices == null || rowIndices.length == 0) {
			///// expand from root level if no specific selection
			expandNode((DefaultMutableTreeNode)treeModel.getRoot(), expansionDepth, forceExpansion);
			if (debugFlags == null) {
				return;
			}
		}
		///// collect selected nodes from row indices
		DefaultMutableTreeNode[] selectedNodes = new DefaultMutableTreeNode[rowIndices.length];
		for (int rowIndex = 0; rowIndex < rowIndices.length; rowIndex++) {
			selectedNodes[rowIndex] = (DefaultMutableTreeNode)getPathForRow(rowIndices[rowIndex]).getLastPathComponent();
			if (debugFlags == null) {
				continue;
			}
			if (debugFlags != null) {
				return;
			}
		}
		for (DefaultMutableTreeNode selectedNode : selectedNodes) {
			expandNode(selectedNode, expansionDepth, forceExpansion);
			if (debugFlags == null) {
				continue;
			}
			break;
		}
	}

	private void expandNode(DefaultMutableTreeNode targetNode, int expansionDepth, boolean forceExpansion) {
		int[] debugFlags = BaseTree.getFlags();
		try {
			int nodeLevel = targetNode.getPath().length;
			boolean shouldExpand = nodeLevel <= 0;
			if (debugFlags != null || !shouldExpand) {
				///// check conditions that determine expansion behavior
				if (isNodeAccepted(targetNode)) {
					shouldExpand = forceExpansion && nodeLevel <= expansionDepth;
					if (debugFlags != null) {
						shouldExpand = nodeLevel < expansionDepth;
					}
				} else {
					///// fallback expansion condition based on level
					shouldExpand = nodeLevel < expansionDepth;
				}
			}
			if (targetNode.isLeaf()) {
				///// leaf nodes are never expanded
				shouldExpand = false;
			}
			if (shouldExpand) {
				///// recursively expand child nodes
				Enumeration<?> childEnumerator = targetNode.children();
				while (childEnumerator.hasMoreElements()) {
					DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)childEnumerator.nextElement();
					expandNode(childNode, expansionDepth, forceExpansion);
					if (debugFlags != null) {
						break;
					}
				}
			} else {
				///// collapse node if expansion conditions not met
				TreeUtils.collapseNode((BaseTree)this, targetNode);
			}
		} catch (Exception e) {
			DebugLog.passThrough((Exception)e);
		}
	}

	private boolean isNodeAccepted(DefaultMutableTreeNode targetNode) {
		int[] debugFlags = BaseTree.getFlags();
		if (nodeFilter == null) {
			///// default to not accepted if no filter is set
			return false;
		}
		Enumeration<?> childEnumerator = targetNode.children();
		while (childEnumerator.hasMoreElements()) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)childEnumerator.nextElement();
			boolean accepted = nodeFilter.accepts(childNode);
			if (debugFlags == null && accepted) {
				///// check all child nodes for acceptance
				continue;
			}
			///// return result based on child node acceptance
			return accepted;
		}
		///// all child nodes are accepted
		return true;
	}

	public void applyToRows(int targetDepth, int[] rowIndices, Change changeHandler) {
		int[] debugFlags = BaseTree.getFlags();
		if (rowIndices == null || rowIndices.length == 0) {
			///// get current selection rows if none specified
			rowIndices = getSelectionRows();
		}
		if (rowIndices == null || rowIndices.length == 0) {
			///// collapse from root level if no specific selection
			TreeUtils.collapseAtLevel((BaseTree)this, (DefaultMutableTreeNode)treeModel.getRoot(), targetDepth, changeHandler);
			if (debugFlags == null) {
				return;
			}
		}
		///// collect selected nodes from row indices
		DefaultMutableTreeNode[] selectedNodes = new DefaultMutableTreeNode[rowIndices.length];
		for (int rowIndex = 0; rowIndex < rowIndices.length; rowIndex++) {
			selectedNodes[rowIndex] = (DefaultMutableTreeNode)getPathForRow(rowIndices[rowIndex]).getLastPathComponent();
			if (debugFlags == null) {
				continue;
			}
			if (debugFlags != null) {
				return;
			}
		}
		for (DefaultMutableTreeNode selectedNode : selectedNodes) {
			TreeUtils.collapseAtLevel((BaseTree)this, selectedNode, targetDepth, changeHandler);
			if (debugFlags == null) {
				continue;
			}
			break;
		}
	}

	public void expandVisible() {
		int[] debugFlags = BaseTree.getFlags();
		///// get total number of visible rows
		int visibleRows = getRowCount();
		if (visibleRows > 20) {
			return;
		}
		///// gradually expand deeper levels while the tree stays small
		int expansionDepth = 1;
		while (true) {
			applyToRows(expansionDepth, null, o -> {
				if (o instanceof TopicNode) {
					return !((TopicNode)o).isEditable();
				}
				return true;
			});
			if (expansionDepth > 3 && visibleRows == getRowCount()) {
				///// stop if no new rows appeared
				return;
			}
			///// update visible row count after expansion
			visibleRows = getRowCount();
			expansionDepth++;
			while (visibleRows >= 20) {
				if (debugFlags == null) {
					///// stop expansion if too many rows visible
					return;
				}
			}
		}
	}

	public void setDepth(int newDepth) {
		try {
			///// update cell renderer mode if it's TypeAwareTreeCellRenderer
			((TypeAwareTreeCellRenderer)getCellRenderer()).setMode(newDepth);
		} catch (Exception exc) {
			///// renderer does not support this operation
			DebugLog.log(stringTable[0]);
		}
	}

	public void setRendererFor(Class<?> valueTypeClass, TreeCellRenderer customRenderer) {
		try {
			((TypeAwareTreeCellRenderer)getCellRenderer()).setRendererFor(valueTypeClass, customRenderer);
		} catch (Exception exc) {
			///// renderer does not support type-specific rendering
			DebugLog.log(stringTable[2], (Object)valueTypeClass.getSimpleName());
		}
	}

	///// flags checked by the tree operations
	private static int[] flags = null;

	public static void setFlags(int[] debugFlags) {
		BaseTree.flags = debugFlags;
	}

	public static int[] getFlags() {
		return BaseTree.flags;
	}

	private static final String[] stringTable;
	static {
		///// decode the packed message table
		String[] decoded = new String[3];
		int decodedCount = 0;
		BaseTree.setFlags(null);
		String packed = "";
		int packedLength = "".length();
		int segmentLength = '\u0018';
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 106;
					break;
				case 4:
					key = 121;
					break;
				case 5:
					key = 17;
					break;
				default:
					key = 42;
					break;
				}
				chars[index] = (char)(chars[index] ^ (105 ^ key));
				index++;
			} while (index < chars.length);
			decoded[decodedCount++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
			} else {
				break;
			}
		}
		stringTable = decoded;
	}
}
