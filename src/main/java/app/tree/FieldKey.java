package app.tree;

import java.util.Objects;

/**
 * The key of a decision on a field: the data node it is taken for, the section that owns it and the field's path
 * item. Keys are compared by their three parts; a probe key is set anew for each lookup.
 */
class FieldKey {

	/**
	 * The parts can change, so a key must not be changed while it sits in a hash map or set; only
	 * probe keys are set anew.
	 */
	private TreeNode5 target;
	private Section owner;
	private TreeNode4 path;

	FieldKey() {
	}

	FieldKey(TreeNode5 target, Section owner, TreeNode4 path) {
		set(target, owner, path);
	}

	/**
	 * Copies the parts, so a stored key stays put when the probe it came from is set again.
	 */
	FieldKey(FieldKey other) {
		set(other.target, other.owner, other.path);
	}

	void set(TreeNode5 target, Section owner, TreeNode4 path) {
		this.target = target;
		this.owner = owner;
		this.path = path;
	}

	TreeNode5 getTarget() {
		return target;
	}

	Section getOwner() {
		return owner;
	}

	TreeNode4 getPath() {
		return path;
	}

	/** The data node, as the serializer, the exporter and the key pairs name it. */
	TreeNode5 getCategory() {
		return target;
	}

	/** The section the key is kept for, as the exporter names it. */
	Section getKeyNode() {
		return owner;
	}

	TreeNode5 getNode() {
		return target;
	}

	Section getGroup() {
		return owner;
	}

	TreeNode4 getItem() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FieldKey)) {
			return false;
		}
		FieldKey k = (FieldKey) o;
		// Any part may be null; two nulls count as equal.
		return Objects.equals(target, k.target) && Objects.equals(owner, k.owner) && Objects.equals(path, k.path);
	}

	@Override
	public int hashCode() {
		// Built from the same three parts as equals, so equal keys hash alike.
		return Objects.hash(target, owner, path);
	}

	@Override
	public String toString() {
		return target + "/" + owner + "/" + path;
	}
}
