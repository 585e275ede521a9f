package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The outline of a document: its groups ({@link NamedElement}) in order, and
 * the registry of all its items, found by label.
 */
public class OutlineTree {

	/** The document this outline belongs to. */
	public final DocumentViewer owner;

	/** The same document, under the name the reports read it by. */
	public final DocumentViewer project;

	private final List<NamedElement> groups = new ArrayList<NamedElement>();

	private final Set<MindMapNode> registered = new LinkedHashSet<MindMapNode>();

	private final Map<String, MindMapNode> byLabel = new HashMap<String, MindMapNode>();

	/** Items in outline order; null until built again after a change. */
	private List<MindMapNode> flat;

	/** Grows with every change of the outline. */
	private long version;

	public OutlineTree(DocumentViewer owner) {
		this.owner = owner;
		// Both fields hold the same document.
		this.project = owner;
	}

	private void changed() {
		// Dropping flat makes the next reader rebuild the order; the version tells views that the
		// outline changed.
		flat = null;
		version++;
	}

	/** The number of outline items, which a limit on new items is checked against. */
	public int getProvider() {
		// Counts every item, nested ones included, not only those filed directly under the groups.
		return getAllNodes().size();
	}

	/** Grows with every change of the groups or items; a view compares it to see whether to build again. */
	public long getVersion() {
		return version;
	}

	public List<NamedElement> getGroups() {
		return Collections.unmodifiableList(groups);
	}

	/** The groups, which the graph views lay out as layers (or levels), one per group. */
	public List<NamedElement> getLayers() {
		return getGroups();
	}

	public List<NamedElement> getLevels() {
		return getGroups();
	}

	public List<NamedElement> getSecondaryNode() {
		return getGroups();
	}

	public NamedElement getGroup(int index) {
		return groups.get(index);
	}

	public List<NamedElement> getNamedElements() {
		return getGroups();
	}

	public NamedElement get(String name) {
		return findGroup(name);
	}

	public NamedElement findGroup(String name) {
		for (NamedElement group : groups) {
			if (group.getName().equals(name))
				return group;
		}
		return null;
	}

	public void addGroup(NamedElement group) {
		insertGroup(groups.size(), group);
	}

	public void insertGroup(int index, NamedElement group) {
		// Removed first, so re-inserting a group moves it and the index counts positions without
		// it; out-of-range indexes are clamped to the ends.
		groups.remove(group);
		groups.add(Math.max(0, Math.min(index, groups.size())), group);
		// The group's items are registered again, so the label map points at them.
		for (MindMapNode node : group.getNodes())
			register(node);
		changed();
	}

	/** Takes the group and all items under it out of the outline. */
	public void removeGroup(NamedElement group) {
		if (!groups.remove(group))
			return;
		for (MindMapNode node : group.getNodes())
			unregisterTree(node);
		changed();
	}

	/** Deletes the items filed under the group, leaving the group empty. */
	public void clearGroup(NamedElement group) {
		// A group that cannot be edited keeps its items.
		if (!group.isEditable())
			return;
		// Iterates over a copy, so detaching items cannot disturb the loop.
		for (MindMapNode node : new ArrayList<MindMapNode>(group.getNodes())) {
			node.detach();
			node.delete();
		}
		group.getNodes().clear();
		changed();
	}

	/** Registers the item and its subtree under their labels. */
	public void register(MindMapNode node) {
		registered.add(node);
		// A label already in use is taken over by this item; the earlier item stays registered but
		// is no longer the one found by that label.
		byLabel.put(node.getLabel(), node);
		for (MindMapNode child : node.getChildren())
			register(child);
		changed();
	}

	public void unregister(MindMapNode node) {
		registered.remove(node);
		// The label entry is dropped only when it points at this item, so another item with the
		// same label stays findable.
		if (byLabel.get(node.getLabel()) == node)
			byLabel.remove(node.getLabel());
		changed();
	}

	private void unregisterTree(MindMapNode node) {
		// Parents go before children, and each call marks the outline changed.
		unregister(node);
		for (MindMapNode child : node.getChildren())
			unregisterTree(child);
	}

	public boolean isRegistered(MindMapNode node) {
		return registered.contains(node);
	}

	public MindMapNode findItem(String label) {
		return byLabel.get(label);
	}

	/** Finds an item by the id written for it in a saved document. */
	public MindMapNode findNode(String id) {
		if (id == null)
			return null;
		// A linear search comparing the string form of each id with the given one.
		for (MindMapNode node : registered) {
			if (id.equals(String.valueOf(node.getId())))
				return node;
		}
		return null;
	}

	/** The label itself when no item has it, else the label with the first free number. */
	public String uniqueLabel(String label) {
		if (!byLabel.containsKey(label))
			return label;
		// For example, with "Map" and "Map (2)" taken, the answer is "Map (3)".
		int n = 2;
		while (byLabel.containsKey(label + " (" + n + ")"))
			n++;
		return label + " (" + n + ")";
	}

	/** The items filed directly under the groups. */
	public List<MindMapNode> getRootContainer() {
		List<MindMapNode> result = new ArrayList<MindMapNode>();
		for (NamedElement group : groups)
			result.addAll(group.getNodes());
		return result;
	}

	/** All items in outline order, groups first to last, each item before its children. */
	public List<MindMapNode> getAllItems() {
		validate();
		// The rebuilt list is read-only to callers.
		return Collections.unmodifiableList(flat);
	}

	/** The number of items that can be chosen one by one: those without children, not deleted. */
	public int getItemCount() {
		int count = 0;
		for (MindMapNode item : getAllItems()) {
			// Items with children and deleted items are left out of the count.
			if (!item.hasChildren() && !item.isDeleted())
				count++;
		}
		return count;
	}

	public List<MindMapNode> getNodes() {
		return getAllItems();
	}

	public List<MindMapNode> getAllNodes() {
		return getAllItems();
	}

	public List<MindMapNode> getAllCategories() {
		return getAllItems();
	}

	public List<MindMapNode> getItems() {
		return getAllItems();
	}

	public List<MindMapNode> getCategories() {
		return getAllItems();
	}

	/** The series a chart of the whole document shows: every item. */
	public List<MindMapNode> getSeriesList() {
		return getAllItems();
	}

	public List<MindMapNode> getRoots() {
		return getRootContainer();
	}

	public List<MindMapNode> getRootNodes() {
		return getRootContainer();
	}

	public List<MindMapNode> getRootNode() {
		return getRootContainer();
	}

	/** Rebuilds the outline order, and each item's position in it, after a change. */
	public void validate() {
		// Rebuilds only when a change has dropped the order.
		if (flat != null)
			return;
		List<MindMapNode> list = new ArrayList<MindMapNode>();
		for (NamedElement group : groups) {
			for (MindMapNode node : group.getNodes())
				node.flatten(list);
		}
		flat = list;
	}

	public void init() {
		validate();
	}

	/** Drops the outline order, so that the next reader builds it again. */
	public void clearCaches() {
		// The version is left as it is, so views see no change.
		flat = null;
	}

	/** Builds the outline order again now. */
	public void rebuild() {
		clearCaches();
		validate();
	}

	/** Empties the outline: no groups, no items. */
	public void clear() {
		groups.clear();
		registered.clear();
		byLabel.clear();
		changed();
	}

	/** Saves every item's state, so that an editor can restore it on cancel. */
	public void save() {
		for (MindMapNode node : getRootContainer())
			node.saveState();
	}

	/** Puts back the state every item had when it was saved. */
	public void restore() {
		for (MindMapNode node : getRootContainer())
			node.restoreState();
		// Marks the outline changed, since the restored items may no longer match the cached
		// order.
		changed();
	}

	/**
	 * Writes each group with the items filed under it; a local copy names the
	 * groups by position and leaves their comments out.
	 */
	public void writeTo(CompactXmlWriter writer, boolean local) {
		for (NamedElement group : groups) {
			writer.beginObject("group");
			writer.putString("name", group.getId(local));
			writer.putString("label", group.getLabel());
			// An empty comment is left out.
			if (!local && !group.getComment().isEmpty())
				writer.putString("comment", group.getComment());
			for (MindMapNode node : group.getNodes())
				node.write(writer, local);
			writer.endObject();
		}
	}

	/**
	 * Reads back the groups, then the items filed under each, as {@link #writeTo}
	 * writes them; the groups come first so that an item can name any of them.
	 */
	public void readFrom(Node project) {
		List<Node> elements = project.getElementsByName("group");
		for (Node element : elements) {
			// A comment missing from the file reads as empty.
			NamedElement group = new NamedElement(this, element.getAttr("name"), element.getAttr("label"));
			group.setComment(element.getAttr("comment", ""));
			addGroup(group);
		}
		for (Node element : elements) {
			// Each group is looked up by the name it was written with.
			NamedElement group = findGroup(element.getAttr("name"));
			for (Node item : element.getChildElements())
				group.attachTo(MindMapNode.fromXml(owner, item, null, null, null));
		}
	}

	/** Merges what every item has for the section original into updated, and drops original. */
	public void replaceAll(Section original, Section updated) {
		for (MindMapNode item : getAllItems()) {
			// Merged before the drop, so nothing held for original is lost.
			item.mergeItemKind(original, updated);
			item.dropItemKind(original);
		}
	}

	/** Drops what every item has for the section. */
	public void applyAll(Section original) {
		for (MindMapNode item : getAllItems())
			item.dropItemKind(original);
	}

	/** Exchanges what every item has for the two sections. */
	public void updateAll(Section first, Section second) {
		for (MindMapNode item : getAllItems()) {
			// Both are read before either is dropped, so the exchange loses neither.
			ItemKind a = item.getItemKind(first);
			ItemKind b = item.getItemKind(second);
			item.dropItemKind(first);
			item.dropItemKind(second);
			// Each kind is rebuilt under the other section, keeping its key, score and lifetime; a
			// missing one stays missing.
			if (b != null)
				item.putItemKind(new ItemKind(item, first, b.getKey(), b.getScore(), b.getLifetime()));
			if (a != null)
				item.putItemKind(new ItemKind(item, second, a.getKey(), a.getScore(), a.getLifetime()));
		}
	}
}
