package app.tree;

import java.util.LinkedHashSet;
import java.util.Set;

/** A selector that holds when the scope's root category has one of the classes as a key. */
public class ClassSetFilter extends Selector {
	private final Set<NameNode> classes;

	public ClassSetFilter(Set<NameNode> classes) {
		this.classes = classes;
	}

	/** The classes named in a comma list; unknown names are left out. */
	static Set<NameNode> readClasses(Node e) {
		// Keeps the listed order and drops a class named twice.
		Set<NameNode> out = new LinkedHashSet<>();
		for (String name : Splitter.split(e.getNodeName())) {
			NameNode node = Lookup.findNameNode(name);
			if (node != null)
				out.add(node);
		}
		return out;
	}

	@Override
	public void appendTo(int depth, StringBuilder sb) {
		appendIndent(depth, sb);
		sb.append("class ").append(classes).append('\n');
	}

	@Override
	public boolean matches(FlagScope scope) {
		TreeNode5 root = scope.getRoot();
		// A scope without a root never matches.
		return root != null && root.hasKey(classes);
	}
}
