package app.tree;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A tree of tags, each with a check box; unless read only, a click on a row
 * ticks or clears its tag.
 */
public class ItemList extends JTree {
	private static final long serialVersionUID = 1L;
	private final DefaultMutableTreeNode root;

	public ItemList(boolean readOnly) {
		super(new DefaultTreeModel(new DefaultMutableTreeNode()));
		root = (DefaultMutableTreeNode) getModel().getRoot();
		setRootVisible(false);
		setShowsRootHandles(true);
		if (!readOnly)
			addMouseListener(TreeRowClickListener.listenerFor(this));
	}

	/** Adds the tag, with the tags below it, under the root. */
	public void addItem(CellTag tag) {
		root.add(nodeFor(tag));
		((DefaultTreeModel) getModel()).reload();
	}

	private static CheckableNode nodeFor(CellTag tag) {
		CheckableNode node = new CheckableNode(tag);
		for (CellTag child : tag.getChildren())
			node.add(nodeFor(child));
		return node;
	}

	/** Ticks the tags in the set and clears all others. */
	public void setItems(Set<CellTag> set) {
		Enumeration<?> nodes = root.breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			Object next = nodes.nextElement();
			if (next instanceof CheckableNode) {
				CheckableNode node = (CheckableNode) next;
				if (node.getChecked() != set.contains(node.getUserObject()))
					node.toggle();
			}
		}
		treeDidChange();
	}

	/** The tags that are ticked. */
	public Set<CellTag> getItems() {
		Set<CellTag> set = new HashSet<CellTag>();
		Enumeration<?> nodes = root.breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			Object next = nodes.nextElement();
			if (next instanceof CheckableNode && ((CheckableNode) next).getChecked())
				set.add((CellTag) ((CheckableNode) next).getUserObject());
		}
		return set;
	}
}
