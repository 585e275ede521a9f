/*
 * Builds the tree node for one named element, whose children are method nodes for each
 * non-collapsed entry in the element's node list. Nodes are shared through the model: obtain
 * returns the node already stored for the element, and construction records the node's tree path
 * and fills its children at once. getChildren reuses the list held in the model until the model's
 * modification time passes this node's stamp, and then rebuilds it.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

public class ClassNode extends BaseNode {
	private final ObjectTreeModel cache;
	private final TreePath path;
	private final NamedElement type;
	private final BaseNode parent;
	private long childrenStamp = Long.MIN_VALUE;

	/**
	 * Path and parent matter only on the first call for a given element; later calls return the
	 * stored node unchanged.
	 */
	static ClassNode obtain(ObjectTreeModel model, TreePath path,
			NamedElement type, BaseNode parent) {
		ClassNode classImpl = model.byNodeStates.get(type);
		if (classImpl == null) {
			classImpl = new ClassNode(model, path, type, parent);
			model.byNodeStates.put(type, classImpl);
		}
		return classImpl;
	}

	private ClassNode(ObjectTreeModel model, TreePath path,
			NamedElement type, BaseNode parent) {
		super();
		this.cache = model;
		this.type = type;
		this.parent = parent;
		icon = Icons.getTypeIcon();
		this.path = path.pathByAddingChild(this);
		model.pathsByObject.put(type, this.path);
		loadChildren(null);
	}

	@Override
	String getLabel() {
		return type.toString();
	}

	@Override
	public String toString() {
		return type.toString();
	}

	@Override
	public Object getValue() {
		return type;
	}

	@Override
	public List getChildren() {
		List list = cache.childrenByNode
				.get(type);
		// Example: with a stamp of 90 and a model time of 100 the list is rebuilt, while with a
		// stamp of 100 it is reused.
		if ((list != null) && (childrenStamp >= cache.getModifiedTime())) {
			return list;
		}
		list = loadChildren(list);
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

	private List loadChildren(List list) {
		List list2 = null;
		for (Iterator iter = type.getNodes()
				.iterator(); iter.hasNext();) {
			MindMapNode category = (MindMapNode) iter.next();
			if (!category.isCollapsedState()) {
				if (list2 == null) {
					list2 = new ArrayList();
				}
				list2.add(MethodNode.obtain(cache, path,
						category, this));
			}
		}
		// An empty result is returned without being stored, so the map keeps no entry for this
		// element.
		if (list2 == null) {
			list = Collections.EMPTY_LIST;
			return list;
		}
		// The list is replaced and restamped only when its contents differ; an equal list leaves
		// the old stamp in place.
		if ((list == null) || (!list.equals(list2))) {
			list = list2;
			cache.childrenByNode.put(type,
					list);
			childrenStamp = Clock.now();
		}
		return list;
	}

	/**
	 * No entry is added for the class node itself; each method node records itself and its method
	 * descendants.
	 */
	public void collectInto(Map<Object, BaseNode> map) {
		for (Iterator iter = getChildren().iterator(); iter.hasNext();) {
			MethodNode method = (MethodNode) iter.next();
			method.collectInto(map);
		}
	}

}
