/*
 * Builds a Swing DefaultMutableTreeNode tree that mirrors a Topic's items and their descendants,
 * and can later rebuild one subtree in place. The constructor adds each accepted top-level item
 * through buildNode. The recursion in populateNode then picks what to do for each child kind: nest
 * a full subtree, add a pruned link subtree, nest a block's subtree, or queue a placeholder in
 * pending. After that, the constructor drains pending batch by batch. The visited bitset, indexed
 * by item index, keeps a block that was already populated from being expanded again. The filter
 * passed to the constructor is kept and reused by refresh.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class NodeTreeBuilder {

	private final DefaultMutableTreeNode root;
	/**
	 * Item indexes of each TreeNode4 that populateNode has expanded; a queued link whose block
	 * index is already set gets no children, so link cycles are not expanded again.
	 */
	private final BitSet visited = new BitSet();
	private final ShrinkBase filter;
	/**
	 * Placeholder nodes for ControlLink children, filled by the constructor after all directly
	 * built nodes exist.
	 */
	private List<DefaultMutableTreeNode> pending = new ArrayList<>();
	/**
	 * Computed once at construction; when false, Reference children are left out of the tree.
	 */
	private final boolean supported;

	public NodeTreeBuilder(Topic rootNode, ShrinkBase filter) {
		this.filter = filter;
		supported = isSupported();
		Strings[] toks = AbstractViewPanel.getBuffers();
		this.root = new DefaultMutableTreeNode(rootNode);

		for (var child : rootNode.getItems()) {
			boolean active = rootNode.isEnabled();
			if (toks != null)
				return;
			// A top-level child is skipped when the topic is disabled and the child is editable,
			// or when a filter is set and rejects it.
			if (!active && child.isEditable() && toks == null
					|| filter != null && !filter.accepts(child) && toks == null)
				continue;

			root.add(buildNode(child, filter));
		}

		// Deferred link nodes are expanded batch by batch until no new ones are queued.
		while (!pending.isEmpty()) {
			// populateNode appends to pending while the batch runs, so a fresh list is swapped in
			// first; new placeholders land in the next round instead of the list being iterated.
			var batch = pending;
			this.pending = new ArrayList<>();

			for (var pendingNode : batch) {
				// The placeholder's user object is the link child itself; its block supplies the
				// children, and a null block leaves the placeholder as a leaf.
				var refNode = ((TreeNode4) pendingNode.getUserObject()).getBlock();
				if (refNode == null)
					continue;
				if (visited.get(refNode.getIndex()) && toks == null)
					continue;
				populateNode(pendingNode, refNode, filter);
			}
		}

	}

	public DefaultMutableTreeNode getRoot() {
		return root;
	}

	private MutableTreeNode buildNode(TreeNode4 itemNode, ShrinkBase filter) {
		var result = new DefaultMutableTreeNode(itemNode);
		populateNode(result, itemNode, filter);
		return result;
	}

	private void populateNode(DefaultMutableTreeNode node, TreeNode4 itemNode, ShrinkBase filter) {
		Strings[] toks = AbstractViewPanel.getBuffers();
		// Marking happens before the children are walked, so a link back to this item queued
		// during this call is skipped by the drain loop.
		visited.set(itemNode.getIndex());
		for (var child : itemNode.getChildren()) {

			if (child == null) {
				// A null child is logged with the first message and gets no node.
				DebugLog.log(messages[0]);
				if (toks == null)
					continue;
			}

			if (filter != null && !filter.accepts(child) && toks == null)
				continue;
			// Editable children are dropped only when the owning item's store is disabled.
			if (!itemNode.getStore().isEnabled() && child.isEditable() && toks == null)
				continue;

			PHASE_2: {
				FAMILY_LINK: {
					V_REFERENCE: {
						CONTROL_LINK: {
							// The labelled blocks route each kind: Control, Question and See nest
							// a full subtree; Reference falls through to the link build below;
							// ControlLink queues a placeholder; VRerefence nests its block's
							// subtree; FamilyLink only logs; any other kind adds nothing.
							switch (child.getKind()) {
							case Control:
							case Question:
							case See:
								node.add(buildNode(child, filter));
								if (toks != null)
									break;
								break PHASE_2;

							case Reference:
								break;
							case ControlLink:
								break CONTROL_LINK;
							case VRerefence:
								break V_REFERENCE;
							case FamilyLink:
								break FAMILY_LINK;
							default:
								break PHASE_2;
							}
							// A Reference with no target node is omitted, and so is every
							// Reference when the edition check failed.
							if (child.getNode() == null || !this.supported)
								break PHASE_2;

							// The link subtree keeps only descendants accepted by a marker derived
							// from the filter, and then the rules of the block's last group are
							// pruned from it.
							var linkNode = buildLinkNode((NodeLink) child, ShrinkBase.derive(filter));
							if (itemNode.getBlock() != null)
								removeNodesOf(linkNode, itemNode.getBlock().getLastGroupRules());
							node.add(linkNode);
							if (toks == null)
								break PHASE_2;
						}

						// ControlLink children get an empty placeholder now; the constructor's
						// drain loop fills it from the child's block.
						var pendingNode = new DefaultMutableTreeNode(child);
						pending.add(pendingNode);
						node.add(pendingNode);
						if (toks == null)
							break PHASE_2;
					}

					// A VRerefence child is represented by its block's subtree, built at once; the
					// child itself gets no node.
					node.add(buildNode(child.getBlock(), filter));
					if (toks == null)
						break PHASE_2;
				}

				// FamilyLink children are logged with the second message and get no node.
				DebugLog.log(messages[1], child);
			}

			if (toks != null)
				break;
		}

	}

	/**
	 * Scans each child list depth-first: a child whose user object is not an Item in rules is
	 * searched recursively, and the first matching child is removed, which ends the scan of that
	 * list. Example: children [a, r1, r2], with r1 and r2 in rules, searches a and then removes r1
	 * only.
	 */
	private void removeNodesOf(DefaultMutableTreeNode linkNode, Set<Item> rules) {
		Strings[] toks = AbstractViewPanel.getBuffers();
		if (rules.isEmpty())
			return;

		for (int i = 0; i < linkNode.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) linkNode.getChildAt(i);
			Object obj = child.getUserObject();
			if (!(obj instanceof Item r) || !rules.contains(r)) {
				removeNodesOf(child, rules);
				if (toks != null)
					break;
				continue;
			}
			linkNode.remove(i);
			return;
		}

	}

	/**
	 * False only when enterprise mode is on, printing is not allowed and the edition is unlocked;
	 * any other combination returns true.
	 */
	private boolean isSupported() {
		if (!AppEdition.isEnterpriseMode())
			return true;
		if (AppEdition.isPrintAllowed())
			return true;
		return !AppEdition.isUnlocked();
	}

	/**
	 * A ScalarItem target yields a leaf; otherwise each child the marker accepts, or every child
	 * when the marker is null, becomes a subtree through buildReferenceNode, which applies the
	 * same test at every depth.
	 */
	private DefaultMutableTreeNode buildLinkNode(NodeLink item, UsageMarker rules) {
		Strings[] toks = AbstractViewPanel.getBuffers();
		var node = new DefaultMutableTreeNode(item);

		var linkedNode = item.getNode();

		if (linkedNode instanceof ScalarItem)
			return node;

		for (var child : linkedNode.getChildren()) {
			if (rules == null || rules.isMarked(child))
				node.add(buildReferenceNode(child, rules));
			if (toks == null)
				continue;
			break;
		}
		return node;
	}

	private MutableTreeNode buildReferenceNode(Item item, UsageMarker rules) {
		Strings[] toks = AbstractViewPanel.getBuffers();
		var refNode = new DefaultMutableTreeNode(item);

		if (item instanceof ScalarItem)
			return refNode;

		for (var child : item.getChildren()) {
			if (rules == null || rules.isMarked(child))
				refNode.add(buildReferenceNode(child, rules));
			if (toks == null)
				continue;
			break;
		}

		return refNode;

	}

	// Incremental refresh implementation
	public void refresh(DefaultTreeModel model, TopicNode item) {
		Strings[] toks = AbstractViewPanel.getBuffers();
		DefaultMutableTreeNode node = findNode(item);
		if (node == null)
			return;

		// Old children are dropped first so that the rebuild does not append duplicates.
		node.removeAllChildren();

		boolean active = item.getStore().isEnabled();

		for (var child : item.getChildren()) {
			if (toks != null)
				return;
			PHASE_1: {
				if (child instanceof NodeLink) {
					node.add(buildLinkNode((NodeLink) child, ShrinkBase.derive(filter)));
					if (toks == null)
						break PHASE_1;
				}
				if (!active || child.isEditable())
					break PHASE_1;
				node.add(buildNode(child, filter));
			}
			if (toks != null)
				break;
		}

		// DefaultTreeModel fires a structure-changed event for this node, which a JTree needs in
		// order to redisplay the replaced children.
		model.nodeStructureChanged(node);
	}

	/**
	 * Searches breadth-first from the root, so when texts repeat, the shallowest match wins. A
	 * node whose user object is not a TreeNode4, or whose text is null, throws inside the try and
	 * is skipped.
	 */
	private DefaultMutableTreeNode findNode(TopicNode item) {
		Strings[] strs = AbstractViewPanel.getBuffers();
		Enumeration<?> enumeration = root.breadthFirstEnumeration();

		while (true)
			if (enumeration.hasMoreElements()) {
				try {
					var node = (DefaultMutableTreeNode) enumeration.nextElement();
					if (!((TreeNode4) node.getUserObject()).getText().equals(item.getText()))
						continue;
					return node;
				} catch (Exception e) {
					if (strs != null)
						break;
					continue;
				}
			} else
				break;
		return null;
	}

	/**
	 * Log texts: index 0 is used for null children and index 1 for FamilyLink children in
	 * populateNode.
	 */
	private static final String[] messages;
	static {
		// Decodes the message table; every segment after the first is preceded by its length.
		String[] out = new String[2];
		int outIdx = 0;
		String src = "";
		int strLen = "".length();
		int segLen = 31;
		int strIdx = -1;
		while (true) {
			strIdx++;
			char[] data = src.substring(strIdx, strIdx + segLen).toCharArray();
			decryptData(data);
			out[outIdx++] = new String(data).intern();
			strIdx += segLen;
			if (strIdx >= strLen)
				break;
			segLen = src.charAt(strIdx);
		}
		messages = out;
	}

	private static void decryptData(char[] data) {
		int i = 0;
		do {
			int c;
			switch (i % 7) {
			case 0:
				c = 123;
				break;
			case 1:
				c = 51;
				break;
			case 2:
				c = 105;
				break;
			case 3:
				c = 5;
				break;
			case 4:
				c = 55;
				break;
			case 5:
				c = 104;
				break;
			default:
				c = 37;
				break;
			}
			data[i] = (char) (data[i] ^ (105 ^ c));
			i++;
		} while (i < data.length);
	}

}
