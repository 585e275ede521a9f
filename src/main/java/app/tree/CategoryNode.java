/*
 * Represents one category of an outline tree: it owns a MindMapNode whose children are the
 * category's items, plus a name, label, comment and a settings selection. Every mutating call
 * (comment, attaching children, replacing settings, reordering) first asks isEditable, which needs
 * repository permission and modifiable settings and raises a warning dialog when the settings
 * refuse. formatText caches text built from name and label, and setName and setLabel clear that
 * cache. load builds an instance from a Node, and save writes it back through CompactXmlWriter.
 */
package app.tree;

import java.util.List;
import java.util.Set;

public class CategoryNode extends NamedElement {

	private final OutlineTree owner;

	private String name;

	private String label;

	private String comment;

	private final ItemSelection2 settings;

	private String cachedText;

	private MindMapNode node;

	private static final String[] LABELS = { "", "", "", "", "" };

	public CategoryNode(OutlineTree owner, String name, String label) {
		super(owner, name, label);
		comment = "".intern();
		cachedText = null;

		this.owner = owner;
		this.name = name;
		this.label = label;
		this.settings = new ItemSelection2(owner.owner);
		this.cachedText = null;
		// The backing node gets this category as its root container, the same link attachTo and
		// attachAt set on each added child.
		this.node = MindMapNode.create(owner.owner);
		this.node.setRootContainer(this);
	}

	void enable() {
		node.enable();
	}

	void disable() {
		node.disable();
	}

	public String getName() {
		return name;
	}

	public String getDisplayName(boolean indexed) {
		if(indexed) {
			// indexOf gives -1 when this category is not among the owner's groups, so the indexed
			// name then ends in -1.
			int index = owner.getGroups().indexOf(this);

			return LABELS[4] + index;
		}
		else {
			return name;
		}
	}

	public void setName(String name) {
		this.name = name;
		// Dropping the cache makes the next formatText call rebuild it with the new name.
		cachedText = null;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
		cachedText = null;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		if(!isEditable()) {
			return;
		}

		this.comment = comment;
	}

	public String formatText() {
		if(cachedText == null) {
			// Built lazily and reused until setName or setLabel resets it to null.
			cachedText = String.format(LABELS[1], name, label);
		}

		return cachedText;
	}

	@Override
	public String toString() {
		return formatText();
	}

	public void attachTo(MindMapNode child) {
		if(!isEditable()) {
			return;
		}

		child.setRootContainer(this);
		node.addChild(child);
	}

	public void attachAt(int pos, MindMapNode child) {
		if(!isEditable()) {
			return;
		}

		child.setRootContainer(this);
		node.insertChild(pos, child);
	}

	static CategoryNode load(OutlineTree owner, Node base) {
		String name = base.setAttr("".intern(), (String) null);
		String label = base.getNodeName();

		// Only when both values are missing is nothing built; a category with just one of them
		// still loads.
		if(name == null && label == null) {
			return null;
		}

		CategoryNode result = new CategoryNode(owner, name, label);

		result.settings.readFrom(base);

		if(base.findElementByName(LABELS[3]) != null) {
			result.comment = base.findElementByName(LABELS[2]).getNodeName();
		}

		return result;
	}

	public List<MindMapNode> getNodes() {
		return node.getChildren();
	}

	void addNodesTo(List<MindMapNode> list) {
		List<MindMapNode> children = getNodes();

		// Each child's collectNodes appends to the caller's list, visiting children in their
		// current order.
		for(MindMapNode node : children) {
			node.collectNodes(list);
		}
	}

	public void save(CompactXmlWriter writer, boolean indexed) {
		writer.beginObject(LABELS[0]);

		writer.putString("".intern(), getDisplayName(indexed));

		// Indexed output carries only the positional name and the settings; label and comment are
		// written only in named form.
		if(!indexed) {
			writer.writeText(this.label);

			writer.objectElement(LABELS[2], this.comment);
		}

		settings.writeTo(writer, indexed);

		writer.endObject();
	}

	public void setSettings(Set<LabeledItem> settings) {
		if(settings == null) {
			return;
		}

		// Comparing before isEditable means an unchanged set returns quietly and never triggers
		// the warning dialog.
		if(this.settings.equals(settings)) {
			return;
		}

		if(!isEditable()) {
			return;
		}

		// The final settings object is refilled in place, so references obtained from getSettings
		// see the new contents.
		this.settings.clear();
		this.settings.addAll(settings);
	}

	public ItemSelection2 getSettings() {
		return settings;
	}

	public DocumentViewer getRepository() {
		return this.owner.owner;
	}

	public void refresh() {
		if(!isEditable()) {
			return;
		}

		node.sortByLabel();
	}

	public void resetNode() {
		if(!isEditable()) {
			return;
		}

		node.sortByText();
	}

	public void updateNode() {
		if(!isEditable()) {
			return;
		}

		node.restoreOrder();
	}

	public boolean isEditable() {
		if(!DocumentViewer.isAllowed(getRepository())) {
			return false;
		}

		if(!settings.canModify()) {
			MessageDialogs.warnOnceInOwner(getRepository(), this);
			return false;
		}

		return true;
	}
}
