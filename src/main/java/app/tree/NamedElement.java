package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A named group of a document's outline: it files the top-level items under a
 * name, with a label, a comment and the tags that guard its editing.
 */
public class NamedElement {

	private final OutlineTree registry;

	private String name;

	private String label;

	private String comment = "";

	private final ItemSelection2 settings;

	private final List<MindMapNode> nodes = new ArrayList<MindMapNode>();

	public NamedElement(OutlineTree registry, String name, String label) {
		this.registry = registry;
		this.name = name;
		// Null becomes empty here, and toString relies on label being non-null. setLabel doesn't
		// convert.
		this.label = label == null ? "" : label;
		this.settings = new ItemSelection2(registry.owner);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		if (!isEditable())
			return;
		this.comment = comment;
	}

	/** The group's position in the registry when indexed, else its name. */
	public String getId(boolean indexed) {
		// indexOf gives -1 when the group isn't in the registry's list.
		if (indexed)
			return String.valueOf(registry.getGroups().indexOf(this));
		return name;
	}

	/** The items filed directly under this group; callers may remove from it. */
	public List<MindMapNode> getNodes() {
		return nodes;
	}

	/**
	 * Files the item under this group at the given position (clamped to the
	 * list), taking it from the item or group it was under.
	 */
	public void attachAt(int pos, MindMapNode child) {
		if (!isEditable())
			return;
		// Leaves its parent item first and then its old group, so the item ends up filed in one
		// place only.
		if (child.getParent() != null)
			child.detach();
		NamedElement previous = child.getRootContainer();
		if (previous != null)
			previous.getNodes().remove(child);
		child.setRootContainer(this);
		// Clamped: with 3 items, pos 9 appends at 3 and a negative pos inserts at 0.
		nodes.add(Math.max(0, Math.min(pos, nodes.size())), child);
		registry.register(child);
	}

	/** Files the item last under this group. */
	public void attachTo(MindMapNode child) {
		attachAt(nodes.size(), child);
	}

	/** The key items are sorted by when sorted by their group: the group's name. */
	public String getRootContainer() {
		return name;
	}

	/** Whether items may be dragged out of and into this group. */
	public boolean isDraggable() {
		return isEditable();
	}

	public ItemSelection2 getSettings() {
		return settings;
	}

	public void setSettings(Set<LabeledItem> settings) {
		// Nothing changes for null, for an equal set, or when the group isn't editable.
		if (settings == null || this.settings.equals(settings) || !isEditable())
			return;
		this.settings.replaceAll(settings);
	}

	public DocumentViewer getRepository() {
		return registry.owner;
	}

	public boolean isEditable() {
		// Needs both a writable viewer and modifiable settings. Comments, settings, attaching and
		// dragging all follow this.
		return DocumentViewer.isWritable(getRepository()) && settings.canModify();
	}

	@Override
	public String toString() {
		return label.isEmpty() ? name : name + " - " + label;
	}
}
