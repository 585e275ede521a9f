/*
 * Collapses and selects rows of an ExtTree whose nodes are DefaultMutableTreeNode instances. An
 * entry point starts either at the model root, when no rows are given, or at the paths of the
 * given rows. It walks the subtree recursively, gathering TreePaths into a list, and only
 * afterwards calls collapsePath or changes the selection. collapseRows picks its gathering rule
 * from a mode number. selectRows and selectNode gather a set of Items under topic nodes, then
 * select the tree paths holding those items. collapseMatching collapses items that an
 * AbstractEvaluator reports as SOME.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreePathCollapser
{
	/**
	 * Row indexes are resolved with getPathForRow against the tree's current layout, so they must
	 * be valid rows at call time. n picks the rule in collectByMode; a value other than 1, 2 or 3
	 * gathers nothing and so collapses nothing.
	 */
	public static void collapseRows(final DocumentViewer settings, final int n, final ExtTree tree, final int[] array) {
		final Strings[] guard = TreeNode4.getStrings();
		if (array == null || array.length == 0) {
			final TreeModel model = tree.getModel();
			collapseSubtree(settings, tree, n, new TreePath(model.getRoot()));
			if (guard != null) {
				return;
			}
		}
		final int[] array2 = array;
		for (int length = array2.length, i = 0; i < length; ++i) {
			final int n2 = array2[i];
			collapseSubtree(settings, tree, n, tree.getPathForRow(n2));
			if (guard == null) {
				break;
			}
		}
	}

	/**
	 * Gathers the whole list first and then collapses it in pre-order, so a parent path is
	 * collapsed before any path beneath it.
	 */
	private static void collapseSubtree(final DocumentViewer settings, final JTree tree, final int n, final TreePath treePath) {
		final Strings[] guard = TreeNode4.getStrings();
		final List<TreePath> list = new ArrayList<TreePath>();
		collectByMode(settings, list, n, treePath);
		for (final TreePath treePath2 : list) {
			tree.collapsePath(treePath2);
			if (guard == null) {
				break;
			}
		}
	}

	/**
	 * n = 1 stops at nodes without a selectable child. n = 2 stops at nodes with neither a
	 * selectable nor a foldable child. n = 3 stops at Item nodes and at TreeNode4 nodes that have
	 * a target. The same n is passed down through collectChildren, so one rule covers the whole
	 * subtree.
	 */
	private static void collectByMode(final DocumentViewer settings, final List<TreePath> list, final int n, final TreePath treePath) {
		if (n == 1) {
			collectCollapsible(settings, list, n, treePath);
		}
		if (n == 2) {
			collectByModeTwo(settings, list, n, treePath);
		}
		if (n == 3) {
			collectLeafMatches(settings, list, n, treePath);
		}
	}

	/**
	 * Descends into the children when at least one child reports isSelectable; otherwise this path
	 * is added and its subtree is not visited. For example, a node whose three children are all
	 * unselectable is collapsed as a whole.
	 */
	private static void collectCollapsible(final DocumentViewer settings, final List<TreePath> list, final int n, final TreePath treePath) {
		final DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
		final Strings[] guard = TreeNode4.getStrings();
		if (countChildFlags(defaultMutableTreeNode)[0] > 0) {
			collectChildren(settings, list, n, treePath);
			if (guard != null) {
				return;
			}
		}
		list.add(treePath);
	}

	/**
	 * Descends on a selectable or a foldable child. Because it descends in every case mode 1 does
	 * and more, it stops at the same depth as mode 1 or deeper.
	 */
	private static void collectByModeTwo(final DocumentViewer settings, final List<TreePath> list, final int n, final TreePath treePath) {
		final Strings[] guard = TreeNode4.getStrings();
		final DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
		final int[] countChildFlags = countChildFlags(defaultMutableTreeNode);
		if (countChildFlags[0] > 0 || countChildFlags[1] > 0) {
			collectChildren(settings, list, n, treePath);
			if (guard != null) {
				return;
			}
		}
		list.add(treePath);
	}

	/**
	 * On each branch, stops at the first Item, or the first TreeNode4 with a non-null target, and
	 * adds that path. Nodes holding anything else, including a null user object, are only passed
	 * through, and a leaf of that kind adds nothing.
	 */
	private static void collectLeafMatches(final DocumentViewer settings, final List<TreePath> list, final int n, final TreePath treePath) {
		final DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
		final Object userObject = defaultMutableTreeNode.getUserObject();
		if (userObject instanceof Item) {
			list.add(treePath);
			return;
		}
		if (userObject instanceof app.tree.TreeNode4 && ((app.tree.TreeNode4)userObject).getTarget() != null) {
			list.add(treePath);
			return;
		}
		collectChildren(settings, list, n, treePath);
	}

	/**
	 * Child paths are built with pathByAddingChild, so gathered paths extend the caller's path and
	 * share its root.
	 */
	private static void collectChildren(final DocumentViewer settings, final List<TreePath> list, final int n, final TreePath treePath) {
		final Strings[] guard = TreeNode4.getStrings();
		final DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
		final Enumeration children = defaultMutableTreeNode.children();
		while (children.hasMoreElements()) {
			final DefaultMutableTreeNode defaultMutableTreeNode2 = (DefaultMutableTreeNode)children.nextElement();
			collectByMode(settings, list, n, treePath.pathByAddingChild(defaultMutableTreeNode2));
			if (guard == null) {
				break;
			}
		}
	}

	/**
	 * Returns {selectable count, foldable count} over direct children only. A child whose user
	 * object is not a TreeNode4, or is null, fails in the cast or the call and is skipped by the
	 * outer catch, so it counts toward neither slot. For example, children that are selectable and
	 * foldable, selectable only, and a plain String give {2, 1}.
	 */
	private static int[] countChildFlags(final DefaultMutableTreeNode defaultMutableTreeNode) {
		final Strings[] guard = TreeNode4.getStrings();
		final int[] array = new int[2];
		final Enumeration children = defaultMutableTreeNode.children();
		while (children.hasMoreElements()) {
			final Object userObject = ((DefaultMutableTreeNode)children.nextElement()).getUserObject();
			try {
				final app.tree.TreeNode4 treeNode4 = (app.tree.TreeNode4)userObject;
				final int[] array2 = array;
				final int n = 0;
				try {
					if (treeNode4.isSelectable()) {
						final int[] array3 = array2;
						array3[n] += 1;
					}
				}
				catch (Exception ex) {
					throw passThrough(ex);
				}
				final int[] array4 = array;
				final int n2 = 1;
				try {
					if (treeNode4.isFoldable()) {
						final int[] array5 = array4;
						array5[n2] += 1;
					}
				}
				catch (Exception ex2) {
					throw passThrough(ex2);
				}
			}
			catch (Exception ex3) {}
			if (guard == null) {
				break;
			}
		}
		return array;
	}

	/**
	 * Keys come from the root when no rows are given, otherwise from the given rows.
	 * expandSelection is handed the root path rather than the rows' paths, so matching items
	 * anywhere in the tree get selected.
	 */
	static void selectRows(final DocumentViewer settings, final ExtTree tree, final int[] array) {
		final TreeModel model = tree.getModel();
		final Strings[] guard = TreeNode4.getStrings();
		final TreePath treePath = new TreePath(model.getRoot());
		final HashSet keys = new HashSet();
		if (array == null || array.length == 0) {
			collectKeys(keys, treePath);
			if (guard != null) {
				expandSelection(settings, tree, treePath, keys);
				return;
			}
		}
		final int[] array2 = array;
		for (int length = array2.length, i = 0; i < length; ++i) {
			collectKeys(keys, tree.getPathForRow(array2[i]));
			if (guard == null) {
				return;
			}
			if (guard == null) {
				break;
			}
		}
		expandSelection(settings, tree, treePath, keys);
	}

	/**
	 * Only an exact TopicNode instance is handled. A null node, or any other class including a
	 * subclass of TopicNode, returns without touching the selection.
	 */
	static void selectNode(final DocumentViewer settings, final ExtTree tree, final TreeNode4 treeNode4) {
		if (treeNode4 == null) {
			return;
		}
		if (treeNode4.getClass() != TopicNode.class) {
			return;
		}
		final TreeModel model = tree.getModel();
		final TreePath treePath = new TreePath(model.getRoot());
		final HashSet keys = new HashSet();
		collectKeysFrom(keys, treeNode4.getTopicNode());
		expandSelection(settings, tree, treePath, keys);
	}

	/**
	 * Clears the current selection first, so the result replaces it rather than extending it.
	 * Matched paths are collapsed as well as selected. An empty set leaves the tree with nothing
	 * selected.
	 */
	private static void expandSelection(final DocumentViewer settings, final ExtTree tree, final TreePath treePath, final Set<Item> set) {
		final Strings[] guard = TreeNode4.getStrings();
		final ArrayList<TreePath> list = new ArrayList<TreePath>();
		collectSelectedPaths(settings, list, set, treePath);
		tree.clearSelection();
		for (final TreePath treePath2 : list) {
			tree.collapsePath(treePath2);
			tree.addSelectionPath(treePath2);
			if (guard == null) {
				break;
			}
		}
	}

	/**
	 * A Topic contributes the items under the TopicNode of its TreeNode4 entries. A user object
	 * whose class is exactly TopicNode contributes its own subtree. Any other non-null user object
	 * adds nothing.
	 */
	private static void collectKeys(final Set<Item> set, final TreePath treePath) {
		final Strings[] guard = TreeNode4.getStrings();
		final Object userObject = ((DefaultMutableTreeNode)treePath.getLastPathComponent()).getUserObject();
		if (userObject instanceof Topic) {
			final Iterator<TreeNode4> iterator = ((Topic)userObject).getItems().iterator();
			while (iterator.hasNext()) {
				collectKeysFrom(set, iterator.next().getTopicNode());
				if (guard == null) {
					return;
				}
				if (guard == null) {
					break;
				}
			}
			if (guard != null) {
				return;
			}
		}
		if (userObject.getClass() == TopicNode.class) {
			collectKeysFrom(set, (TopicNode)userObject);
		}
	}

	/**
	 * Adds the store's items for this node, then recurses through its children's topic nodes. A
	 * null node ends that branch, which covers children whose getTopicNode returns null. The Set
	 * keeps an item reached through several nodes only once.
	 */
	private static void collectKeysFrom(final Set<Item> set, final TopicNode topicNode) {
		final Strings[] guard = TreeNode4.getStrings();
		if (topicNode == null) {
			return;
		}
		set.addAll(topicNode.getStore().itemsFor(topicNode));
		final Iterator<TreeNode4> iterator = topicNode.getChildren().iterator();
		while (iterator.hasNext()) {
			collectKeysFrom(set, iterator.next().getTopicNode());
			if (guard == null) {
				break;
			}
		}
	}

	/**
	 * With no rows, the whole tree below the root is searched; otherwise the subtrees of the given
	 * rows are searched. All paths are gathered before the first collapse.
	 */
	static void collapseMatching(final AbstractEvaluator abstractEvaluator, final ExtTree tree, final int[] array) {
		final TreeModel model = tree.getModel();
		final TreePath treePath = new TreePath(model.getRoot());
		final Strings[] guard = TreeNode4.getStrings();
		final List<TreePath> list = new ArrayList<TreePath>();
		collect: {
			if (array == null || array.length == 0) {
				collectMatchingPaths(abstractEvaluator, list, treePath);
				if (guard != null) {
					break collect;
				}
			}
			final int[] array2 = array;
			for (int length = array2.length, i = 0; i < length; ++i) {
				collectMatchingPaths(abstractEvaluator, list, tree.getPathForRow(array2[i]));
				if (guard == null) {
					break;
				}
			}
		}
		final Iterator<TreePath> iterator = list.iterator();
		while (iterator.hasNext()) {
			tree.collapsePath(iterator.next());
			if (guard == null) {
				break;
			}
		}
	}

	/**
	 * A matching node is added and the walk still continues below it. For example, a SOME parent
	 * and a SOME grandchild both end up in the list, parent first. The added path is rebuilt from
	 * the node's ancestors through getPath rather than taken from treePath.
	 */
	private static void collectMatchingPaths(final AbstractEvaluator evaluator, final List<TreePath> list, final TreePath treePath) {
		final DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
		final Strings[] guard = TreeNode4.getStrings();
		final Object userObject = defaultMutableTreeNode.getUserObject();
		if (userObject instanceof TreeItem && evaluator.getStateFor((TreeItem)userObject) == CellState.SOME) {
			list.add(new TreePath(defaultMutableTreeNode.getPath()));
		}
		final Enumeration children = defaultMutableTreeNode.children();
		while (children.hasMoreElements()) {
			final DefaultMutableTreeNode defaultMutableTreeNode2 = (DefaultMutableTreeNode)children.nextElement();
			collectMatchingPaths(evaluator, list, treePath.pathByAddingChild(defaultMutableTreeNode2));
			if (guard == null) {
				break;
			}
		}
	}

	/**
	 * A TreeItem matches through the Item returned by getNode, and a bare Item matches itself; a
	 * TreeItem whose getNode is null does not match. A match is recorded and its children are
	 * still visited, so nested matches get selected too.
	 */
	private static void collectSelectedPaths(final DocumentViewer settings, final List<TreePath> list, final Set<Item> set, final TreePath treePath) {
		final Strings[] guard = TreeNode4.getStrings();
		final DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
		final Object userObject = defaultMutableTreeNode.getUserObject();
		match: {
			if (userObject instanceof TreeItem) {
				final Item item = ((TreeItem)userObject).getNode();
				if (item != null && set.contains(item)) {
					list.add(treePath);
				}
				if (guard != null) {
					break match;
				}
			}
			if (userObject instanceof Item && set.contains(userObject)) {
				list.add(treePath);
			}
		}
		final Enumeration children = defaultMutableTreeNode.children();
		while (children.hasMoreElements()) {
			final DefaultMutableTreeNode defaultMutableTreeNode2 = (DefaultMutableTreeNode)children.nextElement();
			collectSelectedPaths(settings, list, set, treePath.pathByAddingChild(defaultMutableTreeNode2));
			if (guard == null) {
				break;
			}
		}
	}
	
	/**
	 * Returns its argument unchanged so the caller can throw it. In countChildFlags that throw
	 * lands in the outer catch, which skips the child.
	 */
	private static Exception passThrough(final Exception ex) {
		return ex;
	}
}
