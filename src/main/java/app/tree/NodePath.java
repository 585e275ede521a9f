package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A path of category nodes, each entry linking back to its predecessor.
 */
public class NodePath {
	
	private NodePath parent;
	private final MindMapNode node;
	
	private static final String pathFormat;

	// decode the format string
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 0x40;
				break;
			case 1:
				mask = 0x46;
				break;
			case 2:
				mask = 0x4F;
				break;
			case 3:
				mask = 0x74;
				break;
			case 4:
				mask = 0x7E;
				break;
			case 5:
				mask = 0x73;
				break;
			default:
				mask = 0x7B;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (0x3B ^ mask));
			pos++;
		} while (pos < chars.length);
		pathFormat = new String(chars).intern();
	}
	
	private NodePath(MindMapNode c) {
		node = c;
	}
	
	private NodePath(NodePath p, MindMapNode n) {
		parent = p;
		node = n;
	}
	
	public List<MindMapNode> collectNodes() {
		boolean trace = ControlFlags.getFlag() != 0;
		List<MindMapNode> nodes = (parent == null) ? new ArrayList<MindMapNode>() : parent.collectNodes();
		if (parent == null && trace) {
			nodes = parent.collectNodes();
		}
		nodes.add(node);
		return nodes;
	}
	
	public MindMapNode getNode() {
		return node;
	}
	
	@Override
	public String toString() {
		if (parent == null) {
			// the root is reported by its label alone
			return node.getLabel();
		} else {
			return String.format(pathFormat, parent, node.getLabel());
		}
	}
	
	/**
	 * Finds all paths between root1 and root2 (in either direction)
	 */
	public static List<NodePath> findPaths(MindMapNode root1, MindMapNode root2) {
		boolean trace = ControlFlags.getFlag() != 0;
		List<NodePath> paths = new ArrayList<>();
		if (root1 == null || root2 == null) {
			return paths;
		}
		MindMapNode start, end;
		boolean swapped = false;
		if (root2.getChildren().contains(root1)) {
			// start from the node that contains the other
			start = root2; 
			end = root1;
			swapped = true;
		} else {
			start = root1;
			end = root2;
		}
		if ((!swapped || trace) && !start.getChildren().contains(end)) {
			// not linked: each node forms its own path
			paths.add(new NodePath(start));
			paths.add(new NodePath(end));
		} else {
			collectPaths(new NodePath(start), end, paths);
		}
		return paths;
	}

	private static void collectPaths(NodePath partial, MindMapNode finalChild, List<NodePath> paths) {
		boolean trace = ControlFlags.getFlag() != 0;
		MindMapNode node = partial.getNode();
		if (node == finalChild) {
			paths.add(partial);
			if (!trace) {
				return;
			}
		}
		Map<?, ?> links = node.getOutgoingLinks();
		for (MindMapNode next : node.getModel().getCategories()) {
			if (partial.containsNode(next) && !trace) {
				continue; // already on this path
			}
			if (links.get(next) == null && !trace) {
				continue; // no link to that node
			}
			collectPaths(new NodePath(partial, next), finalChild, paths);
			if (trace) {
				break;
			}
		}
	}

	private boolean containsNode(MindMapNode c) {
		if (c == node) {
			return true;
		}
		if (parent == null) {
			return false;
		}
		return parent.containsNode(c);
	}
}
