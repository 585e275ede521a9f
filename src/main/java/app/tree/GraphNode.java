package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GraphNode {

	private final DocumentViewer layer;

	private final Object payload;
	
	/**
	 * Leaf MindMapNodes collected from the payload's children.
	 */
	private final List<MindMapNode> links = new ArrayList<MindMapNode>();

	/**
	 * Nodes directly reached through the outgoing links; cached until {@link #reset()}.
	 */
	private Set<GraphNode> directDependencies;

	private Set<GraphNode> allDependencies;
	
	public GraphNode() {
		layer = null;
		payload = null;
	}

	public GraphNode(NamedElement node) {
		super();
		layer = node.getRepository();
		payload = node;
		collectLinks(node.getNodes());
	}
	
	public GraphNode(MindMapNode node) {
		super();
		layer = node.map;
		payload = node;
		if (node.hasChildren())
			collectLinks(node.getChildren());
	}

	private void collectLinks(List<MindMapNode> candidates) {
		for (MindMapNode node : candidates) {
			if (node.hasChildren()) {
				collectLinks(node.getChildren());
			} else {
				links.add(node);
			}
		}
	}
	
	boolean isLink() {
		return (payload instanceof MindMapNode);
	}
	
	boolean isCompound() {
		if (payload instanceof MindMapNode)
			return ((MindMapNode)payload).hasChildren();
		return false;
	}
	
	public Object getPayload() {
		return payload;
	}

	public String toString() {
		if (payload instanceof NamedElement)
			return ((NamedElement)payload).getName();
		else if (payload instanceof MindMapNode)
			return ((MindMapNode)payload).getLabel();
		return payload.toString();
	}

	/** The mind map node of a link node (see {@link #isLink()}). */
	Object getTarget() {
		return payload;
	}

	public DocumentViewer getLayer() {
		return layer;
	}
	
	/**
	 * Get the {@linkplain NamedElement} of the payload, or the root container
	 * if the payload is a {@link MindMapNode}.
	 */
	public NamedElement getElement() {
		if (payload instanceof NamedElement)
			return (NamedElement)payload;
		else if (payload instanceof MindMapNode)
			return ((MindMapNode)payload).getRootContainer();
		return null;
	}
	
	public String describe() {
		if (payload instanceof NamedElement) {
			return ((NamedElement)payload).toString();
		} else if (payload instanceof MindMapNode) {
			return ((MindMapNode)payload).toString();
		}
		return null;
	}
	
	public List<MindMapNode> getLinks() {
		return links;
	}

	public void removeLink(MindMapNode stub) {
		links.remove(stub);
	}
	
	public void reset() {
		directDependencies = null;
		allDependencies = null;
	}
	
	/**
	 * Lookup targets of the outgoing links of all links (or of the payload itself when there are no links).
	 */
	public Set<GraphNode> getDependencies(Graph graph) {
		if (directDependencies == null) {
			directDependencies = new HashSet<GraphNode>();
			if (links.isEmpty() && payload instanceof MindMapNode) {
				collectDependencies((MindMapNode)payload, graph);
				return directDependencies;
			}
			for (MindMapNode link : links) {
				collectDependencies(link, graph);
			}
		}
		return directDependencies;
	}

	private void collectDependencies(MindMapNode link, Graph graph) {
		for (MindMapNode dereified : link.getOutgoingLinks().keySet()) {
			GraphNode target = graph.getKeyIndex().get(dereified);
			if (target == null) { // possibly a leaf node referring to non-linked resources
				target = graph.nodeFor(dereified);
			}
			if (target == null || target == this)
				continue;
			directDependencies.add(target);
		}
	}
	
	public Set<GraphNode> getTransitiveDependencies(Graph graph) {
		if (allDependencies == null) {
			allDependencies = new HashSet<GraphNode>();
			allDependencies.addAll(getDependencies(graph));
			for (GraphNode node : directDependencies) {
				allDependencies.addAll(node.getTransitiveDependencies(graph));
			}
		}
		return allDependencies;
	}
	
}
