/*
 * Builds the tree node for one mind map node, shared through the model like the class nodes. Its
 * children are method nodes for each non-collapsed child. When the model's filter accepts a null
 * key, these are followed by link nodes for each non-collapsed registry item the node links to.
 * The child list is stored in the model keyed by the node and is rebuilt once the model's
 * modification time passes this node's stamp.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

public class MethodNode extends BaseNode {
	private MindMapNode method;
	private final TreePath path;
	private final ObjectTreeModel cache;
	private final BaseNode parent;
	private long childrenStamp = Long.MIN_VALUE;

	static MethodNode obtain(ObjectTreeModel treeModel, TreePath path,
			MindMapNode category, BaseNode parent) {
		MethodNode methodNode = treeModel.byHandle.get(category);
		if (methodNode == null) {
			methodNode = new MethodNode(treeModel, path, category, parent);
			treeModel.byHandle.put(category, methodNode);
		}
		return methodNode;
	}

	private MethodNode(ObjectTreeModel treeModel, TreePath path,
			MindMapNode category, BaseNode parent) {
		super();
		this.cache = treeModel;
		this.method = category;
		this.parent = parent;
		icon = category.getIcon(false);
		this.path = path.pathByAddingChild(this);
		treeModel.pathsByObject.put(category, this.path);
		// Loading here also creates and stores every descendant method node, since each child's
		// constructor loads that child's own children.
		loadChildren(null);
	}

	@Override
	String getLabel() {
		return method.getDisplayName();
	}

	@Override
	public String toString() {
		return method.toString();
	}

	@Override
	public Object getValue() {
		return method;
	}

	@Override
	public List getChildren() {
		List list = cache.byGroup.get(method);
		if ((list != null) && (childrenStamp >= cache.getModifiedTime())) {
			return list;
		}
		list = loadChildren(list);
		return list;
	}

	private List loadChildren(List list) {
		DocumentViewer mindmap = method.map;
		List list2 = null;
		if (method.hasChildren()) {
			for (Iterator iter = method.getChildren().iterator(); iter.hasNext();) {
				MindMapNode category = (MindMapNode) iter.next();
				if (!category.isCollapsedState()) {
					if (list2 == null) {
						list2 = new ArrayList();
					}
					// Passing this node's path makes each child's path extend it.
					list2.add(obtain(cache, path,
							category, this));
				}
			}
		}
		// The filter is asked with null rather than with a link, so this one answer decides
		// whether any link children appear.
		if (cache.getFilter().accepts(null)) {
			for (Iterator iter = mindmap.getRegistry().getItems().iterator(); iter
					.hasNext();) {
				MindMapNode category = (MindMapNode) iter.next();
				if (!category.isCollapsedState()) {
					WeightedSplit link = method.getLinkFor(category);
					if (link != null) {
						if (list2 == null) {
							list2 = new ArrayList();
						}
						list2.add(InheritedNode.obtain(cache, link, this));
					}
				}
			}
		}
		// As in the class node, an empty result is returned without being stored.
		if (list2 == null) {
			list = Collections.EMPTY_LIST;
			return list;
		}
		if ((list == null) || (!list.equals(list2))) {
			list = list2;
			cache.byGroup.put(method, list);
			childrenStamp = Clock.now();
		}
		return list;
	}

	@Override
	public BaseNode getParent() {
		return parent;
	}

	@Override
	public Object[] getPath() {
		return path.getPath();
	}

	/**
	 * Only method node children are followed, so link nodes are neither added nor descended into.
	 * Keys are the mind map nodes returned by getValue.
	 */
	public void collectInto(Map<Object, BaseNode> map) {
		Object value = getValue();
		map.put(value, this);
		for (Iterator iter = getChildren().iterator(); iter.hasNext();) {
			Object child = iter.next();
			if (child instanceof MethodNode) {
				MethodNode treeNodeImpl = (MethodNode) child;
				treeNodeImpl.collectInto(map);
			}
		}
	}
}
