package app.tree;

import java.util.LinkedHashSet;
import java.util.Set;

/** Reads the artifacts a record names in a comma list into the name nodes of the primary registry. */
final class ArtifactSetParser {

	private ArtifactSetParser() {
	}

	/** The name nodes of the list's names, in their order; unknown names and an empty list give none. */
	static Set<NameNode> parse(String list) {
		// Keeps the order of the list, and a name given twice yields one node.
		Set<NameNode> out = new LinkedHashSet<NameNode>();
		// A null list gives an empty set, never null.
		if (list == null) {
			return out;
		}
		for (String name : Splitter.split(list)) {
			NameNode node = Lookup.findNameNode(name);
			if (node != null) {
				out.add(node);
			}
		}
		return out;
	}
}
