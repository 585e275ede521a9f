package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree for choosing items of a document's outline: the document at the root, its groups below,
 * the items under them. The chosen items are leaves (items without children); a click on a row
 * chooses all its leaves, or takes them all off when they are all chosen already.
 */
public class SelectionTree extends JTree {

	private final OutlineTree registry;

	/** With true, deleted items are shown and can be chosen too. */
	private final boolean withDeleted;

	private final Set<MindMapNode> selection = new LinkedHashSet<MindMapNode>();

	public SelectionTree(DocumentViewer document, Collection<MindMapNode> selected, boolean withDeleted) {
		this.registry = document.getRegistry();
		this.withDeleted = withDeleted;
		if (selected != null) {
			selection.addAll(selected);
		}
		final String title = document.toString();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(registry) {
			@Override
			public String toString() {
				return title;
			}
		};
		for (NamedElement group : registry.getGroups()) {
			DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
			for (MindMapNode node : group.getNodes()) {
				addNode(groupNode, node);
			}
			root.add(groupNode);
		}
		((DefaultTreeModel) getModel()).setRoot(root);
		setBackground(Color.WHITE);
		for (int row = 0; row < getRowCount(); row++) {
			expandRow(row);
		}
		setCellRenderer(new ItemTreeRenderer(this));
		addTreeSelectionListener(new TreeSelectionSync2(this, null));
		addTreeWillExpandListener(new RootCollapseGuard());
		addMouseListener(new TreePopupHandler(this));
		for (MindMapNode node : selection) {
			showNode(root, node);
		}
	}

	private void addNode(DefaultMutableTreeNode parent, MindMapNode node) {
		if (node.isDeleted() && !withDeleted) {
			return;
		}
		DefaultMutableTreeNode child = new DefaultMutableTreeNode(node);
		for (MindMapNode sub : node.getChildren()) {
			addNode(child, sub);
		}
		parent.add(child);
	}

	/** Opens the rows down to a chosen item. */
	private void showNode(DefaultMutableTreeNode parent, MindMapNode node) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			if (child.getUserObject() == node) {
				makeVisible(new TreePath(child.getPath()));
				return;
			}
			showNode(child, node);
		}
	}

	/** The chosen items, in the order they were chosen. */
	public List<MindMapNode> getSelection() {
		return new ArrayList<MindMapNode>(selection);
	}

	/** The leaves under the item, the item itself when it has no children. */
	private void collectLeaves(MindMapNode node, Collection<MindMapNode> into) {
		if (node.isDeleted() && !withDeleted) {
			return;
		}
		if (!node.hasChildren()) {
			into.add(node);
			return;
		}
		for (MindMapNode child : node.getChildren()) {
			collectLeaves(child, into);
		}
	}

	private Collection<MindMapNode> leavesOf(NamedElement group) {
		Collection<MindMapNode> leaves = new LinkedHashSet<MindMapNode>();
		for (MindMapNode node : group.getNodes()) {
			collectLeaves(node, leaves);
		}
		return leaves;
	}

	static Set<MindMapNode> selectionOf(SelectionTree tree) {
		return tree.selection;
	}

	/** Every item that can be chosen. */
	static Collection<MindMapNode> allMembersOf(SelectionTree tree) {
		Collection<MindMapNode> all = new LinkedHashSet<MindMapNode>();
		for (NamedElement group : tree.registry.getGroups()) {
			all.addAll(tree.leavesOf(group));
		}
		return all;
	}

	static Collection<MindMapNode> groupMembersOf(SelectionTree tree, NamedElement group) {
		return tree.leavesOf(group);
	}

	static Collection<MindMapNode> groupMembers(SelectionTree tree, NamedElement group) {
		return groupMembersOf(tree, group);
	}

	static Collection<MindMapNode> leafMembersOf(SelectionTree tree, MindMapNode node) {
		Collection<MindMapNode> leaves = new LinkedHashSet<MindMapNode>();
		tree.collectLeaves(node, leaves);
		return leaves;
	}

	static Collection<MindMapNode> memberLeaves(SelectionTree tree, MindMapNode node) {
		return leafMembersOf(tree, node);
	}
}
