package app.tree;

/** A step of a workflow: the catalog item it checks, in the group of steps it belongs to. */
public class Step {
	private final String name;
	private final Item item;
	/**
	 * Set when the step is added to a group; null until then, except for a group, which is its
	 * own.
	 */
	private StepGroup group;

	public Step(String name, Item item) {
		this.name = name;
		this.item = item;
	}

	public String getName() {
		return name;
	}

	public Item getItem() {
		return item;
	}

	/** The group the step belongs to; a group is its own. */
	public StepGroup getGroup() {
		return group;
	}

	void setGroup(StepGroup group) {
		this.group = group;
	}
}
