/*
 * Draws a dependency graph of groups and mind map nodes as boxes, coloured by how each relates to
 * the selected node. Setting a model wraps every GraphNode in a LayoutNode, links each one to the
 * nodes it depends on, and puts nodes into layers by their set and depth. It then gives them
 * coordinates in layered, vertical or circular form. Drawing happens only while the panel is
 * active: refresh recomputes the origin offsets, then draws boxes, links and spans in that order.
 * Selecting an item recolours every box and redraws the links without laying the graph out again.
 */
package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
class GraphPanel extends AbstractGraphPanel {
	/**
	 * Smallest left and top over all layout nodes, less a margin of 20, recomputed before each
	 * draw; both stay Integer.MAX_VALUE when there are no nodes.
	 */
	private int minX = 0;
	private int minY = 0;
	private final DocumentViewer context;
	private GraphNode selected;
	/**
	 * One layout node per graph node, plus the group nodes that assignLayers adds under fresh
	 * keys.
	 */
	private final Map<GraphNode, LayoutNode> layoutNodes = new HashMap<>();
	private final Map<GraphNode, Color> nodeColors = new HashMap<>();
	private boolean animating;
	/**
	 * Indexed by layer as computed in assignLayers; each list keeps the order in which ranks were
	 * given out.
	 */
	private List<LayoutNode>[] layers;
	private Graph model;
	/**
	 * While false, refresh does nothing, so changes made meanwhile show up only when
	 * setActive(true) refreshes.
	 */
	private boolean active;
	private LayoutKind layoutKind = LayoutKind.LAYERS;

	GraphPanel(DocumentViewer context) {
		super(100, 100);
		this.context = context;

		MouseHandler2 handler = new MouseHandler2(this);
		addMouseListener(handler);
		addMouseMotionListener(handler);
	}

	public void setModel(Graph g) {
		this.model = g;
		// The layout is always rebuilt here, even when inactive; only the drawing waits for
		// activation.
		buildNodes();
		refresh();
	}

	public void refresh() {
		if (!active)
			return;

		c();
		updateNodePositions();
		b();
		setVisible(isVisible());
	}

	private void buildNodes() {
		layoutNodes.clear();
		nodeColors.clear();

		// Every layout node is created before any link is made, so the lookup in the second loop
		// can find each dependency that is in the model.
		for (GraphNode dt : model.getNodes())
			layoutNodes.put(dt, new LayoutNode(dt, this));
		
		for (GraphNode dt : model.getNodes()) {
			LayoutNode dtn = layoutNodes.get(dt);
			for (GraphNode dep : dt.getDependencies(model))
				dtn.addChild(layoutNodes.get(dep));
		}

		// Layers come first because arrangeLayers reads the layers array and the level and rank
		// set there.
		assignLayers(model);
		arrangeLayers();
	}

	private void computeMinOffsets() {
		minX = Integer.MAX_VALUE;
		minY = Integer.MAX_VALUE;
		for (LayoutNode l : layoutNodes.values()) {
			minX = Math.min(minX, l.getLeft() - 20);
			minY = Math.min(minY, l.getTop() - 20);
		}
	}

	private void updateNodePositions() {
		try {
			computeMinOffsets();
			// Each pass finishes over every node before the next one starts, so links and spans
			// are drawn after every box; an exception is logged and drawing stops where it failed.
			for (LayoutNode l : layoutNodes.values())
				l.draw();

			for (LayoutNode l : layoutNodes.values())
				l.drawLinks();

			for (LayoutNode l : layoutNodes.values())
				l.drawSpan();
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	private LayoutNode findNodeAt(int x, int y) {
		// Returns the first node containing the point in hash map order, so when boxes overlap,
		// which one wins is not fixed.
		for (LayoutNode n : layoutNodes.values()) {
			if (n.contains(x, y))
				return n;
		}
		return null;
	}

	int getMinX() {
		return minX;
	}

	int getMinY() {
		return minY;
	}

	private void assignLayers(Graph g) {
		OutlineTree tree = context.getRegistry();
		int total = 0;
		// counts[i] ends as the number of layers set i needs: one more than the depth of its
		// deepest node.
		int[] counts = new int[tree.getGroups().size()];
		List<MindMapNode> ancestors = new ArrayList<>();

		for (LayoutNode node : layoutNodes.values()) {
			int depth;
			ancestors.clear();
			int gi = node.getIndex(ancestors);
			depth = node.getDepth(ancestors);
			counts[gi] = Math.max(counts[gi], depth + 1);
		}
		for (int count : counts) {
			total += count;
		}
		layers = new List[total];
		for (int i = 0; i < layers.length; i++) {
			layers[i] = new ArrayList<>();
		}

		for (GraphNode dt : g.getNodes()) {
			LayoutNode ln = layoutNodes.get(dt);
			if (ln == null)
				continue;
			ancestors.clear();
			int sIndex = ln.getIndex(ancestors);
			int depth = ln.getDepth(ancestors);
			// With counts {2, 3}, a node of set 1 at depth 0 lands in layer 2 + 2 = 4, and one at
			// depth 2 lands in layer 2; its rank is its position within that layer.
			int level = computeSlot(counts, sIndex, depth);
			ln.setLevel(level);
			ln.setRank(layers[level].size());
			layers[level].add(ln);
		}

		// Each node with a group puts that group in the layer just above, at the next rank; a
		// group added this way is visited in turn when its own layer comes up.
		for (int level = 0; level < layers.length; level++) {
			for (LayoutNode node : layers[level]) {
				GroupNode parent = node.getGroup();
				if (parent == null) {
					continue;
				}
				List<LayoutNode> above = layers[level + 1];
				parent.setLevel(level + 1);
				parent.setRank(above.size());
				above.add(parent);
				layoutNodes.put(new GraphNode(), parent);
			}
		}
	}

	private void arrangeLayers() {
		orderLayers();
		if (layoutKind == LayoutKind.VERT) {
			// the layers run from left to right instead of from top to bottom
			for (LayoutNode node : layoutNodes.values())
				node.moveTo(node.getTop(), node.getLeft());
		} else if (layoutKind == LayoutKind.CIRCLE) {
			// Nodes go round a circle centred at (radius, radius), with 20 pixels of radius per
			// node but at least 100; with 4 nodes the radius is 100, and node 1, at 90 degrees,
			// lands at (100, 200).
			List<LayoutNode> all = new ArrayList<>(layoutNodes.values());
			int radius = Math.max(100, all.size() * 20);
			for (int i = 0; i < all.size(); i++) {
				double angle = 2 * Math.PI * i / all.size();
				all.get(i).moveTo(radius + (int) (radius * Math.cos(angle)), radius + (int) (radius * Math.sin(angle)));
			}
		}
	}

	/** Lays the graph out anew the way given, and draws it. */
	void setLayoutKind(LayoutKind kind) {
		// Arrangement happens inside buildNodes, so the whole layout is rebuilt rather than just
		// redrawn.
		layoutKind = kind;
		if (model != null) {
			buildNodes();
			refresh();
		}
	}

	@Override
	public void rebuild() {
		if (model != null)
			setModel(model);
	}

	/** Shows a graph of the items given: groups and mind map nodes. */
	@Override
	public void setItems(List<Object> items) {
		List<GraphNode> nodes = new ArrayList<>();
		// NamedElement is tested first; items of neither type are left out.
		for (Object item : items) {
			if (item instanceof NamedElement)
				nodes.add(new GraphNode((NamedElement) item));
			else if (item instanceof MindMapNode)
				nodes.add(new GraphNode((MindMapNode) item));
		}
		setModel(new Graph(nodes));
	}

	@Override
	void collectNodes() {
		updateNodePositions();
	}

	@Override
	void updateOrigin() {
		computeMinOffsets();
	}

	/** A view of the mind map nodes shown, with their boxes and the nodes they depend on. */
	@Override
	public GraphState getModel() {
		GraphState state = new GraphState(context);
		StringBuilder text = new StringBuilder();
		for (LayoutNode node : layoutNodes.values()) {
			if (!(node.getItem().getPayload() instanceof MindMapNode))
				continue;
			// Each mind map node becomes one line: id, left, top, width and height, then the ids
			// of the mind map nodes it depends on. Id 7 at left 10, top 20, right 60 and bottom
			// 45, depending on 3, gives "7 10 20 50 25 3".
			text.append(((MindMapNode) node.getItem().getPayload()).getId()).append(' ').append(node.getLeft())
					.append(' ').append(node.getTop()).append(' ').append(node.getRight() - node.getLeft()).append(' ')
					.append(node.getBottom() - node.getTop());
			for (GraphNode dep : node.getItem().getDependencies(model))
				if (dep.getPayload() instanceof MindMapNode)
					text.append(' ').append(((MindMapNode) dep.getPayload()).getId());
			text.append('\n');
		}
		state.setText(text.toString());
		return state;
	}

	/** Shows the nodes of the view given; this panel lays them out itself. */
	@Override
	public void setModel(GraphState state) {
		setItems(new ArrayList<Object>(state.getNodes()));
	}

	@Override
	public Selection getSelection() {
		List<Object> picked = new ArrayList<>();
		// Holds at most one item: the payload of the selected node.
		if (selected != null)
			picked.add(selected.getPayload());
		return new Selection(picked);
	}

	@Override
	public void setSelection(Selection selection) {
		// Items are selected in turn, so the last one the model knows stays selected; an empty
		// selection keeps the current one.
		for (Object item : selection.getItems())
			select(item);
	}

	static LayoutNode nodeAt(GraphPanel panel, int x, int y) {
		return panel.findNodeAt(x, y);
	}

	static Graph modelOf(GraphPanel panel) {
		return panel.model;
	}

	private void orderLayers() {
		if (layers == null || layers.length == 0)
			return;

		int leftMost = 0;
		LayoutNode lastLeft = null;
		LayoutNode widest = null;
		// The first pass lays out each layer's leading objects of exactly class LayoutNode, so a
		// subclass ends the run. Each gets the previous node in its layer and the first node of
		// the last layer that had any; widest keeps the last node whose right edge reaches
		// farthest.
		for (int i = 0; i < layers.length; i++) {
			List<LayoutNode> layer = layers[i];
			if (layer == null || layer.isEmpty())
				continue;

			LayoutNode prevLeft = null;

			int total = layer.size();
			// lay out the plain nodes at the start of the layer, stopping at the first other kind
			for (LayoutNode node : layer) {
				if (node.getClass() == LayoutNode.class) {
					node.layout(prevLeft, lastLeft, i, total);
					prevLeft = node;
					continue;
				}
				break;
			}

			if (prevLeft == null)
				continue;

			if (widest == null || prevLeft.getRight() > widest.getRight()) {
				widest = prevLeft;
			}
			lastLeft = layer.get(0);
		}

		if (widest == null)
			return;
		// Group columns start to the right of that edge.
		leftMost = widest.getRight();

		// place group nodes
		Map<GraphNode, Integer> coords = new HashMap<>();
		for (List<LayoutNode> layer : layers) {
			if (layer == null || layer.isEmpty())
				continue;
			LayoutNode prevLeft = null;

			for (LayoutNode ln : layer) {
				if (ln instanceof GroupNode) {
					GroupNode group = (GroupNode) ln;

					// Each distinct group item gets one left coordinate, shared across layers and
					// 10 past the previous one: with a right edge of 300, the first group gets 310
					// and the next 320.
					Integer left = coords.get(group.getItem());
					if (left == null) {
						left = leftMost += 10;
						coords.put(group.getItem(), left);
					}

					group.place(left, prevLeft);
				}
				// prevLeft tracks the node just before the current one in the layer, of any kind.
				prevLeft = ln;
			}
		}
	}

	/**
	 * Computes the layer of a node from the layer counts of the sets before
	 * its own and its depth within its set; deeper nodes get lower indices.
	 * 
	 * @param counts   The number of layers used by each set.
	 * @param setIndex The index of the set this node is in.
	 * @param depth    The depth of the node within its set.
	 * 
	 * @return The layer index.
	 */
	private int computeSlot(int[] counts, int setIndex, int depth) {
		int index = 0;
		for (int s = 0; s < setIndex; s++) {
			index += counts[s];
		}
		// Within its set, depth 0 takes the set's last layer, counts[setIndex] - 1, and the
		// deepest node takes the set's first layer.
		index += (counts[setIndex] - 1) - depth;
		return index;
	}

	private void updateColors() {
		nodeColors.clear();
		// Each box's data is taken as its GraphNode; the colour is both stored for getColor and
		// set as the box fill.
		for (LabeledBox e : c.values()) {
			GraphNode dt = (GraphNode) e.data;
			Color color = colorFor(dt);
			nodeColors.put(dt, color);
			e.setFillColor(color);
		}

		// Links and spans are redrawn after every fill has changed, with no new layout.
		for (LayoutNode link : layoutNodes.values())
			link.drawLinks();
		for (LayoutNode link : layoutNodes.values())
			link.drawSpan();
		b();
	}

	Color colorFor(GraphNode dt) {
		// Checks run in priority order: the selection itself, then direct dependents, direct
		// dependencies, and transitive ones each way; anything else, or no selection at all, gets
		// light gray.
		if (selected == null)
			return Legend.lightGrayColor;
		if (dt == selected)
			return Legend.greenColor;
		if (dt.getDependencies(model).contains(selected))
			return Legend.blueColor;
		if (selected.getDependencies(model).contains(dt))
			return Legend.alertColor;
		if (dt.getTransitiveDependencies(model).contains(selected))
			return Legend.lightBlueColor;
		if (selected.getTransitiveDependencies(model).contains(dt))
			return Legend.lightRedColor;
		return Legend.lightGrayColor;
	}

	public Color getColor(GraphNode dt) {
		// Null for a node that has not been coloured since the last selection.
		return nodeColors.get(dt);
	}

	public boolean isAnimating() {
		return animating;
	}

	public void select(Object o) {
		// An object the model has no node for leaves the selection and the colours as they were.
		GraphNode dt = model.nodeFor(o);
		if (dt == null)
			return;
		selected = dt;
		updateColors();
	}

	public void setActive(boolean active) {
		this.active = active;
		// Only turning the panel on refreshes it; turning it off leaves the drawing as it is.
		if (active)
			refresh();
	}

}
