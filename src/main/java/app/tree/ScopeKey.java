package app.tree;

import java.util.Objects;

/**
 * The key of what is kept for a data node within a section (its plane and phase). Keys are compared by both parts;
 * a probe key is set anew for each lookup.
 */
class ScopeKey {

	private TreeNode5 target;
	private Section owner;

	/**
	 * An empty probe key; set fills it before each lookup.
	 */
	ScopeKey() {
	}

	ScopeKey(TreeNode5 target, Section owner) {
		set(target, owner);
	}

	/**
	 * A key already stored in a hashed map must not be changed, since its hash would change with
	 * it.
	 */
	void set(TreeNode5 target, Section owner) {
		this.target = target;
		this.owner = owner;
	}

	TreeNode5 getTarget() {
		return target;
	}

	Section getOwner() {
		return owner;
	}

	/** The data node, as the serializer, the exporter, the state table and the key pairs name it. */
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

	TreeNode5 getPlane() {
		return target;
	}

	Section getGroup() {
		return owner;
	}

	Section getPhase() {
		return owner;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ScopeKey)) {
			return false;
		}
		ScopeKey k = (ScopeKey) o;
		// A null part matches only a null part.
		return Objects.equals(target, k.target) && Objects.equals(owner, k.owner);
	}

	@Override
	public int hashCode() {
		// Hashed on the same two parts that equals compares.
		return Objects.hash(target, owner);
	}

	@Override
	public String toString() {
		return target + "/" + owner;
	}
}
