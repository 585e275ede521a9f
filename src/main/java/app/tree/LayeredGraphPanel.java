/*
 * Builds and draws a layered diagram of mind-map nodes taken either from the viewer's registry
 * roots or from a chosen list of items. Collection fills nodeViews with views of leaf nodes,
 * buildEdges links views along outgoing links, assignLayers sorts views into depth layers, and
 * positionLayers lays each view out against its left neighbour and the layer above. redraw, only
 * while active, recomputes the origin and paints boxes, connectors and side links. The mouse
 * handler uses nodeAt and select, and select recolours every box by its link to the chosen node.
 */
package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LayeredGraphPanel extends BasePanel
{
	private static final String messagePrefix;

	static
	{
		char[] input = "".toCharArray();
		char[] output = new char[input.length];

		int key = 57;
		for (int i = 0; i < output.length; i++) {
			int k = 0;
			switch (i % 7) {
				case 0: k = 124; break;
				case 1: k = 118; break;
				case 2: k = 51; break;
				case 3: k = 8; break;
				case 4: k = 34; break;
				case 5: k = 86; break;
				default: k = 52;
			}
			output[i] = (char) (input[i] ^ key ^ k);
		}

		messagePrefix = new String(output).intern();
	}

	private final DocumentViewer model;

	/**
	 * Holds one view per node. It also gains views for link endpoints in buildEdges and a group
	 * view in assignLayers.
	 */
	private final Map<MindMapNode, DiagramNode2> nodeViews = new HashMap<>();

	/**
	 * Nodes given through setItems are green here until updateColors rebuilds the map; getColor
	 * returns null for any node absent from it.
	 */
	private Map<MindMapNode, Color> nodeColors = new HashMap<>();

	private MindMapNode selectedNode;

	/**
	 * Smallest view left and top minus a 20-pixel margin. Both stay Integer.MAX_VALUE when there
	 * are no views.
	 */
	private int minX = 0;
	private int minY = 0;
	private boolean ready;
	/**
	 * The list index is the depth, and each inner list's order gives its views' shiftY.
	 */
	private List<List<DiagramNode2>> layers = new ArrayList<>();
	private boolean active;

	LayeredGraphPanel(DocumentViewer source)
	{
		super(100, 100);
		this.model = source;
		GraphMouseHandler3 gm = new GraphMouseHandler3(this, null);

		addMouseListener(gm);
		addMouseMotionListener(gm);
	}

	/**
	 * positionLayers runs before redraw, so the layout itself is recomputed after a zoom change,
	 * not only the painting.
	 */
	void setZoom(double nz)
	{
		this.zoom = nz;
		positionLayers();
		redraw();
	}

	/**
	 * Rebuilds from the registry roots and discards any set chosen through setItems.
	 */
	public void rebuild()
	{
		collectNodes();
		redraw();
	}

	public void setItems(List<Object> items)
	{
		setSelectedItems(items);

		redraw();
	}

	public void redraw()
	{
		if (!active)
			return;

		clearCanvas();

		positionNodes();

		refreshCanvas();
		setVisible(isVisible());
	}

	/**
	 * Clearing both maps drops the earlier views and colours, so nothing from a previous item
	 * selection survives.
	 */
	private void collectNodes()
	{
		nodeViews.clear();
		nodeColors.clear();

		Set<MindMapNode> all = new HashSet<>();
		List<MindMapNode> roots = model.getRegistry().getRoots();
		for (MindMapNode node : roots)
		{
			collectNode(node, all);
		}

		// buildEdges must come first because it adds views for link endpoints, and assignLayers
		// skips nodes that have no view.
		buildEdges(all);

		assignLayers();

		positionLayers();
	}

	/**
	 * Named elements expand to their nodes, while plain nodes and the second node of a split are
	 * also marked green. Any other item type is logged and skipped.
	 */
	private void setSelectedItems(Collection<Object> items)
	{
		nodeViews.clear();
		nodeColors.clear();
		Set<MindMapNode> all = new HashSet<>();
		Iterator<Object> iterator = items.iterator();
		while (iterator.hasNext()) {
			Object item = iterator.next();

			if (item instanceof NamedElement)
			{
				collectGroup((NamedElement) item, all);
				continue;
			}

			if (item instanceof MindMapNode)
			{
				MindMapNode node = (MindMapNode) item;
				nodeColors.put(node, Legend.greenColor);
				collectNode(node, all);
				continue;
			}

			if (item instanceof WeightedSplit)
			{
				WeightedSplit split = (WeightedSplit) item;

				nodeColors.put(split.getSecond(), Legend.greenColor);
				collectNode(split.getSecond(), all);
				continue;
			}

			Log.logAndRefreshMenu(LogLevel.ERROR, messagePrefix + item.getClass());
		}

		buildEdges(all);

		assignLayers();

		positionLayers();
	}

	private void collectGroup(NamedElement element, Set<MindMapNode> into)
	{
		for (MindMapNode member : element.getNodes())
		{
			collectNode(member, into);
		}
	}

	// Only leaf nodes get a view; parents are replaced by their children.
	private void collectNode(MindMapNode node, Set<MindMapNode> into)
	{
		if (node.isCollapsedState())
		{
			return;
		}

		if (node.hasChildren())
		{
			for (MindMapNode child : node.getChildren())
			{
				collectNode(child, into);
			}
			return;
		}

		into.add(node);
		DiagramNode2 display = new DiagramNode2(node, this);
		nodeViews.put(node, display);
	}

	/**
	 * nodeSet holds the collected nodes plus their related nodes and dependents. Only registry
	 * roots are then scanned for outgoing links; a root in nodeSet gets a view if missing, and
	 * each non-collapsed target gets a view and becomes its child.
	 */
	private void buildEdges(Set<MindMapNode> familyNodes)
	{
		Set<MindMapNode> nodeSet = new HashSet<>();
		Iterator<MindMapNode> relIter = familyNodes.iterator();
		while (relIter.hasNext()) {
			MindMapNode node = relIter.next();

			nodeSet.add(node);
			nodeSet.addAll(node.getRelatedNodes());
			nodeSet.addAll(node.getDependents());
		}

		relIter = model.getRegistry().getRoots().iterator();
		while (relIter.hasNext())
		{
			MindMapNode node = relIter.next();
			if (node.isCollapsedState())
			{
				continue;
			}
			Iterator<MindMapNode> targetIter = node.getOutgoingLinks().keySet().iterator();
			while (targetIter.hasNext()) {
				MindMapNode target = targetIter.next();

				if (nodeSet.contains(node))
				{
					DiagramNode2 view = nodeViews.get(node);
					if (view == null)
					{
						view = new DiagramNode2(node, this);
						nodeViews.put(node, view);
					}

					// The source view has already been created, so a root whose targets are all
					// collapsed still appears without children.
					if (target.isCollapsedState())
					{
						continue;
					}

					DiagramNode2 otherView = nodeViews.get(target);
					if (otherView == null)
					{
						otherView = new DiagramNode2(target, this);
						nodeViews.put(target, otherView);
					}

					view.addChild(otherView);
				}
			}
		}
	}

	/**
	 * For example, views with left edges 50 and 30 give minX = 10.
	 */
	private void updateOrigin()
	{
		minX = Integer.MAX_VALUE;

		minY = Integer.MAX_VALUE;

		Iterator<DiagramNode2> all1 = nodeViews.values().iterator();
		while (all1.hasNext()) {
			DiagramNode2 dn = all1.next();

			minX = Math.min(minX, dn.getLeft() - 20);
			minY = Math.min(minY, dn.getTop() - 20);
		}
	}

	/**
	 * Boxes are painted first and then connectors and side links in separate passes, so lines are
	 * drawn over every box. An exception is reported and leaves a partly drawn canvas.
	 */
	private void positionNodes()
	{
		try {
			updateOrigin();

			Iterator<DiagramNode2> all1 = nodeViews.values().iterator();
			while (all1.hasNext()) {
				DiagramNode2 dn = all1.next();
				dn.draw();
			}

			all1 = nodeViews.values().iterator();
			while (all1.hasNext()) {
				DiagramNode2 view = all1.next();
				view.drawConnectors();
			}

			all1 = nodeViews.values().iterator();
			while (all1.hasNext()) {
				DiagramNode2 nv = all1.next();
				nv.drawSideLink();
			}
		} catch (Exception exception) {
			Lookup.report(exception);
		}
	}

	/**
	 * Returns the first hit in HashMap order, so which of two overlapping views wins is not fixed.
	 */
	private DiagramNode2 findNodeAt(int mx, int my)
	{
		Iterator<DiagramNode2> iterator = nodeViews.values().iterator();
		while (iterator.hasNext()) {
			DiagramNode2 diagramNode2 = iterator.next();

			if (diagramNode2.contains(mx, my))
				return diagramNode2;
		}

		return null;
	}

	int getMinX()
	{
		return minX;
	}

	int getMinY()
	{
		return minY;
	}

	/**
	 * Starts with one empty layer and places each reachable view through visitNode. It then pulls
	 * views up toward their parents and stores depth and row, and finally puts overflow groups
	 * into the following layer.
	 */
	private void assignLayers()
	{
		layers.clear();
		layers.add(new ArrayList<>());
		for (MindMapNode root : model.getRegistry().getRoots())
		{
			visitNode(root, new NodeList());
		}

		// Move nodes next to their parents; after each move start again from the first layer.
		int layerIndex = 0;
		while (layerIndex < layers.size())
		{
			List<DiagramNode2> layerNodes = layers.get(layerIndex);

			boolean changes = false;
			Iterator<DiagramNode2> iterator2 = layerNodes.iterator();

			// A view moves to the layer just past its deepest placed parent when that layer is
			// above its own. Parents with no view are ignored, and a parent with a view but no
			// layer counts as 0. For example, a view in layer 3 whose parents sit in layers 0 and
			// 1 moves to layer 2.
			while (iterator2.hasNext()) {
				DiagramNode2 view = iterator2.next();
				int highestParentLayer = 0;
				Iterator<MindMapNode> parentIter = view.getModel().getIncomingLinks().keySet().iterator();
				while (parentIter.hasNext())
				{
					MindMapNode parent = parentIter.next();
					DiagramNode2 parentView = nodeViews.get(parent);
					if (parentView == null)
					{
						continue;
					}
					highestParentLayer = Math.max(highestParentLayer, findLayer(parentView) + 1);
				}

				if (highestParentLayer < layerIndex)
				{
					layerNodes.remove(view);
					layers.get(highestParentLayer).add(view);

					changes = true;
					// Stopping here keeps the iterator from running over the modified list; the
					// whole scan restarts at layer 0.
					break;
				}
			}

			if (changes)
			{
				layerIndex = 0;
			} else
				layerIndex++;
		}

		// Depth and row are taken from the final positions, after every move is done.
		for (int n = 0; n < layers.size(); n++)
		{
			List<DiagramNode2> layerNodes = layers.get(n);

			for (int m = 0; m < layerNodes.size(); m++)
			{
				DiagramNode2 view = layerNodes.get(m);
				view.setDepth(n);
				view.setShiftY(m);
			}
		}

		layerIndex = 0;
		while (layerIndex < layers.size())
		{
			List<DiagramNode2> layerNodes = layers.get(layerIndex);

			Iterator<DiagramNode2> iterator2 = layerNodes.iterator();
			while (iterator2.hasNext()) {
				DiagramNode2 view = iterator2.next();
				// When a view returns a group, the group is appended to the next layer and stored
				// in nodeViews under MindMapNode.rootOf(model) so that it gets drawn.
				DiagramGroup group = view.groupOverflow();

				if (group != null)
				{
					List<DiagramNode2> nextLayer = layers.get(layerIndex + 1);
					group.setDepth(layerIndex + 1);
					group.setShiftY(nextLayer.size());
					nextLayer.add(group);

					nodeViews.put(MindMapNode.rootOf(model), group);
				}
			}
			layerIndex++;
		}
	}

	// Index of the layer holding the view, or -1.
	private int findLayer(DiagramNode2 view)
	{
		for (int common = 0; common < layers.size(); common++) {
			List<DiagramNode2> layer = layers.get(common);
			if (layer.contains(view))
				return common;
		}
		return -1;
	}

	/**
	 * Depth-first walk along outgoing links in which stack holds the current path, so targets
	 * already on it are skipped to stop cycles. Children are placed before their parent, which
	 * then goes one layer above its highest-placed child. For example, children in layers 2 and 3
	 * put it in layer 1. A child in layer 0 makes a new layer at the front, which shifts every
	 * other layer down by one.
	 */
	private void visitNode(MindMapNode node, NodeList stack)
	{
		DiagramNode2 view = nodeViews.get(node);

		if (view == null)
			return;

		List<DiagramNode2> children = new ArrayList<>();

		Iterator<? extends Map.Entry<MindMapNode, ?>> iterator2 = node.getOutgoingLinks().entrySet().iterator();

		while (iterator2.hasNext())
		{
			Map.Entry<MindMapNode, ?> linkEntry = iterator2.next();

			MindMapNode target = linkEntry.getKey();

			if (stack.contains(target))
				continue;

			DiagramNode2 targetView = nodeViews.get(target);

			if (targetView == null)
				continue;

			children.add(targetView);
			if (findLayer(targetView) < 0)
				visitNode(target, new NodeList(target, stack));
		}

		// The view may already have been placed through another path.
		if (findLayer(view) < 0)
		{
			// With no children the view stays in the last layer; on a first call that is the
			// single empty layer.
			int targetLayerIndex = layers.size() - 1;
			Iterator<DiagramNode2> iterator4 = children.iterator();

			while (iterator4.hasNext())
			{
				DiagramNode2 child = iterator4.next();

				targetLayerIndex = Math.min(targetLayerIndex, findLayer(child) - 1);
			}

			if (targetLayerIndex < 0)
			{
				List<DiagramNode2> newList = new ArrayList<>();
				newList.add(view);
				layers.add(0, newList);
			} else
			{
				layers.get(targetLayerIndex).add(view);
			}
		}
	}

	/**
	 * Each view is laid out with the previous view in its own layer and the first view of the last
	 * non-empty layer above, so an empty layer leaves above unchanged.
	 */
	private void positionLayers()
	{
		DiagramNode2 left = null;
		DiagramNode2 above = null;
		Iterator<DiagramNode2> iterator = null;
		for (int i = 0; i < layers.size(); i++)
		{
			List<DiagramNode2> layerNodes = layers.get(i);

			int layerSize = layerNodes.size();
			left = null;

			iterator = layerNodes.iterator();
			while (iterator.hasNext())
			{
				DiagramNode2 view = iterator.next();

				view.layout(left, above, i, layerSize);

				left = view;
			}

			if (layerSize > 0)
			{
				above = layerNodes.get(0);
			}
		}
	}

	/**
	 * Box colours are reset from each label box's node, then connectors and side links are redrawn
	 * over them and the canvas is refreshed without clearing.
	 */
	private void updateColors() {
		nodeColors.clear();
		Iterator<LabeledBox> in = labelBoxes.values().iterator();
		while (in.hasNext())
		{
			LabeledBox box = in.next();
			MindMapNode node = (MindMapNode) box.data;
			Color color = colorFor(node);
			nodeColors.put(node, color);
			box.setFillColor(color);
		}

		Iterator<DiagramNode2> all = nodeViews.values().iterator();

		while (all.hasNext())
		{
			all.next().drawConnectors();
		}

		all = nodeViews.values().iterator();

		while (all.hasNext())
		{
			all.next().drawSideLink();
		}

		refreshCanvas();
	}

	/**
	 * The checks run in order and the first match wins. For example, a node that links to the
	 * selected node and is also its dependent is blue, not light blue.
	 */
	private Color colorFor(MindMapNode node)
	{
		if (selectedNode == null)
			return Legend.lightGrayColor;

		if (node == selectedNode)
		{
			return Legend.greenColor;
		}

		if (node.getLinkFor(selectedNode) != null)
			return Legend.blueColor;

		if (selectedNode.getLinkFor(node) != null)
			return Legend.alertColor;

		if (node.getDependents().contains(selectedNode))
			return Legend.lightBlueColor;

		if (selectedNode.getDependents().contains(node))
			return Legend.lightRedColor;

		return Legend.lightGrayColor;
	}

	public Color getColor(MindMapNode node) {
		return nodeColors.get(node);
	}

	static DiagramNode2 nodeAt(LayeredGraphPanel panel, int x, int y) {
		return panel.findNodeAt(x, y);
	}

	/** Picks the node, colouring the others by how they are linked to it. */
	static void select(LayeredGraphPanel panel, MindMapNode node) {
		panel.selectedNode = node;
		panel.updateColors();
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Activating redraws at once; deactivating keeps the current canvas and makes later redraws do
	 * nothing.
	 */
	public void setActive(boolean onActiveChanged)
	{
		this.active = onActiveChanged;
		if (active)
			redraw();
	}
}
