package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * What an average is taken over: the leaves of a route that are filed under an
 * entry of the channel (the route itself when it has no children).
 */
class AverageRequest {

	private final List<MindMapNode> nodes = new ArrayList<MindMapNode>();

	AverageRequest(Category4 channel, MindMapNode route) {
		collect(channel, route);
	}

	private void collect(Category4 channel, MindMapNode node) {
		// A deleted node is skipped together with all its children.
		if (node.isDeleted())
			return;
		// Only leaves are taken, and a leaf with no tracks in the channel is left out.
		if (node.hasChildren()) {
			for (MindMapNode child : node.getChildren())
				collect(channel, child);
		}
		else if (!node.getTracks(channel).isEmpty())
			nodes.add(node);
	}

	List<MindMapNode> getNodes() {
		return nodes;
	}
}
