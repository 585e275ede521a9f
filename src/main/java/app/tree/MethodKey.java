package app.tree;

import java.util.Objects;

/**
 * The key of a score on a method: the data node it is given for, the section that owns it and the method's item.
 * The state table keeps its states under these keys; a probe key is set anew for each lookup.
 */
class MethodKey {

	/**
	 * The fields are mutable, so one probe key can be reset with set() for each lookup without
	 * building a new key.
	 */
	private TreeNode5 target;
	private Section owner;
	private Item item;

	MethodKey() {
	}

	MethodKey(TreeNode5 target, Section owner, Item item) {
		set(target, owner, item);
	}

	/**
	 * Copies the three references, so a stored copy keeps its value when the probe is reset.
	 */
	MethodKey(MethodKey other) {
		set(other.target, other.owner, other.item);
	}

	void set(TreeNode5 target, Section owner, Item item) {
		this.target = target;
		this.owner = owner;
		this.item = item;
	}

	TreeNode5 getTarget() {
		return target;
	}

	Section getOwner() {
		return owner;
	}

	Item getItem() {
		return item;
	}

	/** The section the key is kept for, as the exporter names it. */
	Section getKeyNode() {
		return owner;
	}

	TreeNode5 getNode() {
		return target;
	}

	/** The data node and section, as the state table names them. */
	TreeNode5 getPlane() {
		return target;
	}

	Section getPhase() {
		return owner;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MethodKey)) {
			return false;
		}
		MethodKey k = (MethodKey) o;
		// All three fields, any of them null, take part in equality and hash. A key must not be
		// reset while it sits in a hash table.
		return Objects.equals(target, k.target) && Objects.equals(owner, k.owner) && Objects.equals(item, k.item);
	}

	@Override
	public int hashCode() {
		return Objects.hash(target, owner, item);
	}

	@Override
	public String toString() {
		return target + "/" + owner + "/" + item;
	}
}
