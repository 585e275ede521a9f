package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree of the project's entries, grouped by channel, each with a check mark:
 * picking an entry, a channel or the project switches the marks of all the
 * entries below it.
 */
class GroupTree extends JTree {

	private final Set<Resource> selection = new HashSet<Resource>();
	private final List<Resource> items = new ArrayList<Resource>();
	private final Map<Object, Collection<Resource>> groups = new HashMap<Object, Collection<Resource>>();

	/** A tree of the entries of the project's channels that have any, with the given ones marked. */
	GroupTree(DocumentViewer project, Set<Resource> selected, boolean readOnly) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(project);
		for (Category4 channel : Category4.values()) {
			EntryRegistry group = project.getChannel(channel);
			// Channels without entries get no node and no entry in groups.
			if (group.getEntries().isEmpty())
				continue;
			DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
			// Keyed by the channel's registry, holding a copy of its entries at build time.
			groups.put(group, new ArrayList<Resource>(group.getEntries()));
			for (Resource entry : group.getEntries()) {
				groupNode.add(new DefaultMutableTreeNode(entry));
				items.add(entry);
				// Only given entries that the tree shows start marked; a null set marks none.
				if (selected != null && selected.contains(entry))
					selection.add(entry);
			}
			root.add(groupNode);
		}
		setModel(new javax.swing.tree.DefaultTreeModel(root));
		setCellRenderer(new NodeCellRenderer2(this));
		// Without the listener, picking rows in a read-only tree changes no marks.
		if (!readOnly)
			addTreeSelectionListener(new SelectionSyncListener4(this, null));
		// getRowCount is read on every pass, so the rows that expanding adds are reached too, and
		// every level opens.
		for (int row = 0; row < getRowCount(); row++)
			expandRow(row);
	}

	/** The marked entries; the tree's listener changes them. */
	static Set<Resource> selectionOf(GroupTree tree) {
		// The live set, not a copy.
		return tree.selection;
	}

	static List<Resource> itemsOf(GroupTree tree) {
		return tree.items;
	}

	/** The entries of each channel the tree shows, by the channel's registry. */
	static Map<Object, Collection<Resource>> groupsOf(GroupTree tree) {
		return tree.groups;
	}
}
