package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The name nodes that {@link ColumnStats} count, in the order of their counts. */
class NodeStatistics {

	private final List<NameNode> nodes;

	NodeStatistics(List<NameNode> nodes) {
		// Copied, so later changes to the caller's list don't show here; nodesOf hands out this
		// copy itself.
		this.nodes = new ArrayList<NameNode>(nodes);
	}

	static List<NameNode> nodesOf(NodeStatistics statistics) {
		return statistics.nodes;
	}
}
