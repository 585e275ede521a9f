package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The further categories each item of the project is filed under, by name: read and changed
 * by the tag list window, which takes a snapshot as it opens and puts it back when cancelled.
 * The version counts the changes.
 */
class TagStore {

	private final DocumentViewer project;
	private final Map<MindMapNode, List<TreeNode5>> snapshot = new HashMap<MindMapNode, List<TreeNode5>>();
	private long version;

	TagStore(DocumentViewer project) {
		this.project = project;
	}

	/** The names of the categories the item is filed under beside its own. */
	List<String> get(MindMapNode item) {
		return item.getCollectionNames();
	}

	/** Files the item under the category named; false when no such category or already there. */
	boolean add(MindMapNode item, String name) {
		TreeNode5 category = project.getMonitor().getNode(name);
		if (category == null || item.getCollectionNames().contains(name))
			return false;
		item.addCategory(category);
		// Only real changes count towards the version.
		version++;
		return true;
	}

	/** Takes the item out of the category named; false when it was not filed there. */
	boolean remove(MindMapNode item, String name) {
		List<TreeNode5> kept = categoriesOf(item);
		if (!kept.removeIf(c -> c.getName().equals(name)))
			return false;
		// The item keeps only the names that still resolve to a category, minus the one removed.
		item.setCategories(kept);
		version++;
		return true;
	}

	/** Remembers the categories of every item of the project. */
	void saveSnapshot() {
		// This goes through every group's items and all their children, replacing any earlier
		// snapshot.
		snapshot.clear();
		for (NamedElement group : project.getRegistry().getGroups()) {
			for (MindMapNode item : group.getNodes())
				saveItem(item);
		}
	}

	private void saveItem(MindMapNode item) {
		snapshot.put(item, categoriesOf(item));
		for (MindMapNode child : item.getChildren())
			saveItem(child);
	}

	/** Puts back the categories remembered by the last snapshot. */
	void restoreSnapshot() {
		// Items added after the snapshot are left as they are. The snapshot is kept, so it can be
		// put back again.
		for (Map.Entry<MindMapNode, List<TreeNode5>> e : snapshot.entrySet())
			e.getKey().setCategories(e.getValue());
		// This counts as one change even when nothing differed.
		version++;
	}

	long getVersion() {
		return version;
	}

	private List<TreeNode5> categoriesOf(MindMapNode item) {
		List<TreeNode5> list = new ArrayList<TreeNode5>();
		for (String name : item.getCollectionNames()) {
			TreeNode5 category = project.getMonitor().getNode(name);
			if (category != null)
				list.add(category);
		}
		return list;
	}
}
