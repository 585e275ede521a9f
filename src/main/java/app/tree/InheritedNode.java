/*
 * Builds tree nodes for weighted links, one per link, stored in the model's map and reused by
 * obtain. The label comes from the link's description and its second node. Children are the links
 * from that second node to each non-collapsed registry item of its map, so the tree can follow
 * link after link. The child list is stored in the model keyed by the second node, so nodes whose
 * links share a second node share one list, while each node keeps its own stamp.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class InheritedNode extends BaseNode {
	private final WeightedSplit key;

	private final ObjectTreeModel cache;

	private final BaseNode parent;

	private final String label;

	static InheritedNode obtain(ObjectTreeModel objectTreeModel,
			WeightedSplit linkFor, BaseNode parent) {
		InheritedNode inheritedNode = objectTreeModel.byMove.get(linkFor);
		if (inheritedNode == null) {
			inheritedNode = new InheritedNode(objectTreeModel, linkFor, parent);
			objectTreeModel.byMove.put(linkFor, inheritedNode);
		}
		return inheritedNode;
	}

	private InheritedNode(ObjectTreeModel treeModel, WeightedSplit linkFor,
			BaseNode parent) {
		super();
		this.cache = treeModel;
		this.key = linkFor;
		this.parent = parent;
		MindMapNode second = linkFor.getSecond();
		icon = Icons.getLinkIcon();
		String describe = linkFor.describe();
		// An empty description uses the second node's text on its own.
		if (describe.length() == 0) {
			label = second.toString();
		} else {
			label = String.format(labelFormat, describe, second.toString());
		}
	}

	@Override
	String getLabel() {
		return label;
	}

	private long childrenStamp = Long.MIN_VALUE;

	@Override
	public List getChildren() {
		MindMapNode second = key.getSecond();
		List list = cache.groupListeners.get(second);
		// The stored list is reused only while this node's stamp is at least the model's
		// modification time.
		if ((list != null) && (childrenStamp >= cache.getModifiedTime())) {
			return list;
		}
		DocumentViewer registry = second.map;
		List list2 = null;
		for (Iterator iter = registry.getRegistry().getItems().iterator(); iter
				.hasNext();) {
			MindMapNode item = (MindMapNode) iter.next();
			if (!item.isCollapsedState()) {
				WeightedSplit link = second.getLinkFor(item);
				if (link != null) {
					if (list2 == null) {
						list2 = new ArrayList();
					}
					list2.add(InheritedNode.obtain(cache, link, this));
				}
			}
		}
		// Unlike the class and method nodes, an empty result here is stored as well.
		if (list2 == null) {
			list2 = Collections.EMPTY_LIST;
		}
		if ((list == null) || (!list.equals(list2))) {
			list = list2;
			cache.groupListeners.put(second, list);
			childrenStamp = Clock.now();
		}
		return list;
	}

	@Override
	public String toString() {
		return label;
	}

	@Override
	public Object getValue() {
		return key;
	}

	@Override
	public BaseNode getParent() {
		return parent;
	}

	private final static String labelFormat;
	static {
		labelFormat = "".intern();
	}

	/**
	 * Loads or refreshes the children in order to answer.
	 */
	@Override
	public boolean isEmpty() {
		return getChildren().size() == 0;
	}

	@Override
	public Object[] getPath() {
		return super.getPath();
	}

}
