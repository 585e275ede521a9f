/*
 * Builds a dependency graph over GraphNode wrappers and cuts its cycles. The constructor fills
 * nodeIndex by payload and keyIndex by each link, or by the payload for a non-compound link node;
 * GraphNode reaches both through getKeyIndex and nodeFor when it computes dependencies.
 * breakCycles then keeps finding a node that reaches itself, detaches one link from it and adds
 * that link back as its own node.
 */
package app.tree;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Graph {

	/**
	 * All nodes of the graph.
	 */
	private List<GraphNode> nodes;
	
	/**
	 * {@link GraphNode}s indexed by each of their links, or by the payload for simple link nodes.
	 */
	private Map<MindMapNode, GraphNode> keyIndex = new HashMap<MindMapNode, GraphNode>();

	/**
	 * Nodes indexed directly by payload.
	 */
	private Map<Object, GraphNode> nodeIndex = new HashMap<Object, GraphNode>();
	
	/**
	 * The list is stored as given and breakCycles appends to it, so it must be mutable; a repeated
	 * payload or link keeps only the last node in the maps.
	 */
	public Graph(List<GraphNode> nodes) {
		super();
		this.nodes = nodes;
		for (GraphNode node : nodes) {
			nodeIndex.put(node.getPayload(), node);
			if (node.isLink() && !node.isCompound()) {
				// a non-compound link node is indexed by its own payload
				keyIndex.put((MindMapNode)node.getPayload(), node);
				continue;
			}
			for (MindMapNode link : node.getLinks()) {
				keyIndex.put(link, node);
			}
		}
		breakCycles();
	}

	private static final String[] messages;

	// decodes the message table
	static {
		String data = "";
		String[] decoded = new String[2];
		int count = 0;
		int length = data.length();
		int chunk = 25;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunk).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 48;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 57;
					break;
				case 4:
					key = 32;
					break;
				case 5:
					key = 78;
					break;
				default:
					key = 95;
					break;
				}
				chars[index] = (char) (chars[index] ^ (17 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunk;
			if (pos >= length)
				break;
			chunk = data.charAt(pos);
		}
		messages = decoded;
	}
	
	/**
	 * Cached dependency sets are cleared first, because removing a link changes them. Only named
	 * elements and compound links are tested as cycle starts. One link is cut per pass, and the
	 * recursion stops once no node reaches itself or no link to cut is found.
	 */
	private void breakCycles() {
		for (GraphNode node : nodes) {
			node.reset();
		}
		GraphNode recursive = null;
		for (GraphNode node : nodes) {
			if (!node.isLink() || node.isCompound())
				if (node.getTransitiveDependencies(this).contains(node)) {
					recursive = node;
					break;
				}
		}
		if (recursive != null) {
			MindMapNode break1 = findLinkToBreak(recursive);
			if (break1 != null) {
				DebugLog.log(messages[0], break1.toString());
				recursive.removeLink(break1);
				nodes.add(new GraphNode(break1));
				breakCycles(); // recursive until no more cycles exist
			}
		}
	}

	/**
	 * Returns the first link having a dependent whose keyIndex node lies in this node's transitive
	 * dependencies, or null if none does; dependents absent from keyIndex map to null and never
	 * match.
	 */
	private MindMapNode findLinkToBreak(GraphNode node) {
		Set<GraphNode> allDeps = node.getTransitiveDependencies(this);
		boolean cycle = false;
		for (MindMapNode link : node.getLinks()) {
			// the first link with a dependent that leads back into the node's dependencies
			Collection<MindMapNode> dereifieds = link.getDependents();
			for (MindMapNode dereified : dereifieds) {
				GraphNode aDereified = keyIndex.get(dereified);
				cycle = allDeps.contains(aDereified);
				if (cycle)
					break;
			}
			if (cycle) {
				return link;
			}
		}
		return null;
	}
	
	/**
	 * A WeightedSplit is looked up by its second element; any other type is logged and gives null.
	 */
	GraphNode nodeFor(Object object) {
		if (object instanceof MindMapNode) {
			return nodeIndex.get(object);
		}
		else if (object instanceof WeightedSplit) {
			WeightedSplit proxy = (WeightedSplit)object;
			return nodeIndex.get(proxy.getSecond());
		}
		DebugLog.log(messages[1], object.getClass());
		return null;
	}

	Map<MindMapNode, GraphNode> getKeyIndex() {
		return keyIndex;
	}
	
	public List<GraphNode> getNodes() {
		return nodes;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (GraphNode node : nodes) {
			sb.append(node.toString()).append('\n');
		}
		return sb.toString();
	}
	
}
