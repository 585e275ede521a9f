package app.tree;

/** An item that stands in its parent for another item: its scores and texts are the target's. */
public class ItemLink extends Item {
	private final Item target;

	public ItemLink(String name, Item target) {
		super(name);
		this.target = target;
	}

	public Item getTarget() {
		return target;
	}

	/** The item this one stands for. */
	@Override
	public Item unwrap() {
		return target;
	}

	@Override
	public String getTitle() {
		// Without a target the link falls back to its own title.
		return target == null ? super.getTitle() : target.getTitle();
	}
}
