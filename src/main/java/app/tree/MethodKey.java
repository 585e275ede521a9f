package app.tree;

import java.util.Objects;

/** The key of a score on a method: the data node it is given for, the section that owns it and the method's item. */
class MethodKey {

	private final TreeNode5 target;
	private final Section owner;
	private final Item item;

	MethodKey(TreeNode5 target, Section owner, Item item) {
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

	/** The data node, as the exporter and the key pairs name it. */
	TreeNode5 getKeyNode() {
		return target;
	}

	TreeNode5 getNode() {
		return target;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MethodKey)) {
			return false;
		}
		MethodKey k = (MethodKey) o;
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
