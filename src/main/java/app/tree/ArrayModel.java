package app.tree;

/** An item that a topic's block brings into the catalog, kept under the topic's name as its group. */
public class ArrayModel extends Item {
	private final String group;
	private String key;

	private ArrayModel(String group, String text) {
		super(text);
		this.group = group;
	}

	public static ArrayModel create(String group, String text) {
		return new ArrayModel(group, text);
	}

	/** The name of the topic the item came from; none for an item of the catalog itself. */
	public String getGroup() {
		return group;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		// With no key set, the item keeps the key it would have as a plain item.
		return key != null ? key : super.getKey();
	}

	/** Reads an override element of a topic into the item of the catalog it names under the group. */
	public static void applyElement(String group, Node element) {
		String name = element.getAttr(NAME);
		// With no name attribute, or no such item under the group, the element is ignored.
		ArrayModel item = name == null ? null : DiagramRegistry.getDefaultCatalog().getNested(group, name);
		if (item != null)
			item.load(element, null);
	}
}
