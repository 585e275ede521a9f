package app.tree;

import java.util.Set;

/** A selector that holds when the scope's root category inherits one of the classes as a key. */
public class DeclaringClassFilter extends Selector {
	private final Set<NameNode> classes;

	public DeclaringClassFilter(Set<NameNode> classes) {
		this.classes = classes;
	}

	@Override
	public void appendTo(int depth, StringBuilder sb) {
		appendIndent(depth, sb);
		// One line per selector, indented for its depth.
		sb.append("declared ").append(classes).append('\n');
	}

	@Override
	public boolean matches(FlagScope scope) {
		TreeNode5 root = scope.getRoot();
		// A scope without a root never matches.
		return root != null && root.hasInheritedKey(classes);
	}
}
