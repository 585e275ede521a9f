package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/** Accepts the tree nodes whose object is of one of the classes given. */
public class TypeFilter implements NodeFilter2 {
	private final Class<?>[] types;

	public TypeFilter(Class<?>... types) {
		// Copied, so later changes to the caller's array don't change what is accepted.
		this.types = types.clone();
	}

	@Override
	public boolean accepts(DefaultMutableTreeNode node) {
		// A null object is accepted by no class, since isInstance(null) is false.
		Object value = node.getUserObject();
		for (Class<?> type : types) {
			if (type.isInstance(value))
				return true;
		}
		return false;
	}
}
