/*
 * Builds the root tree node, whose children are class nodes for every named element in the
 * viewer's registry. The child list is rebuilt whenever the model's modification time passes the
 * stamp. getIndex maps the value of each method node under any class to that node, for lookup.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

public class RootNode2 extends BaseNode {

	/**
	 * Computed once, when the class is loaded.
	 */
	private final static String TITLE = Strings.translate(
			"".intern()).toUpperCase();

	private final ObjectTreeModel cache;

	private final DocumentViewer viewer;

	private List<ClassNode> classNodes = new ArrayList<ClassNode>();

	private final TreePath path;

	private long childrenStamp = Long.MIN_VALUE;

	RootNode2(ObjectTreeModel treeModel, DocumentViewer documentViewer) {
		super();
		this.cache = treeModel;
		this.viewer = documentViewer;
		icon = Icons.getRootIcon();
		// The root path holds only this node, and the class and method node paths extend it.
		path = new TreePath(this);
		treeModel.pathsByObject.put(documentViewer, this.path);
		reload();
	}

	private Map<Object, BaseNode> index;

	Map<Object, BaseNode> getIndex() {
		// The index is built on first use only, and later reloads do not rebuild it.
		if (index == null) {
			index = new HashMap<Object, BaseNode>();
			for (Iterator iter = classNodes.iterator(); iter.hasNext();) {
				ClassNode classImpl = (ClassNode) iter.next();
				classImpl.collectInto(index);
			}
		}
		return index;
	}

	@Override
	String getLabel() {
		return TITLE;
	}

	@Override
	public String toString() {
		return TITLE;
	}

	@Override
	public Object getValue() {
		return TITLE;
	}

	@Override
	public List getChildren() {
		if (childrenStamp < cache.getModifiedTime()) {
			reload();
		}
		return classNodes;
	}

	private void reload() {
		List list = null;
		for (Iterator iter = viewer.getRegistry().getNamedElements()
				.iterator(); iter.hasNext();) {
			NamedElement type = (NamedElement) iter.next();
			if (list == null) {
				list = new ArrayList();
			}
			list.add(ClassNode.obtain(cache, path, type, this));
		}
		// An empty registry clears the list without touching the stamp, so each later getChildren
		// call reloads while the model's time is ahead.
		if (list == null) {
			classNodes = Collections.emptyList();
			return;
		}
		// Comparing first means no new stamp is set when the class nodes are unchanged.
		if (!classNodes.equals(list)) {
			classNodes = list;
			childrenStamp = Clock.now();
		}
	}

	@Override
	public BaseNode getParent() {
		return null;
	}

	@Override
	public Object[] getPath() {
		return path.getPath();
	}
}
