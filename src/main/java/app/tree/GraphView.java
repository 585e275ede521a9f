/*
 * Shows mind-map nodes as a drawing of connected cells. rebuild takes every node of the tree and
 * setItems takes only the given items, and both feed buildCells. buildCells expands groups, adds
 * marked neighbours, drops unconnected groups, makes one cell per node and links each cell to its
 * targets. Cells are laid out by layer and row unless the layout already holds positions. colorOf
 * reads the colors map, and selectedNode takes precedence over it. getModel and setModel save and
 * restore the cells, and the static accessors at the end give package code access to private
 * state.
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

public class GraphView extends AbstractGraphPanel
{
	/**
	 * Top-left corner of the drawing minus the margin, set by computeOrigin and returned by
	 * getMinX and getMinY.
	 */
	private int originX = 0;
	private int originY = 0;
	/**
	 * Number of row slots in each column, filled in by layoutRows or layoutSingleRow;
	 * computeOffset reads it, so it must be set before computeOffset runs.
	 */
	private int[] columnWidths;
	private final DocumentViewer graph;
	private final MainFrame2 host;
	/**
	 * A value of 2 selects SourceNode cells and the single-row layout; any other value uses
	 * GraphNode3 cells and one column per layer.
	 */
	private final int layoutMode;
	private MindMapNode selectedNode;
	private final Map<MindMapNode, GraphNode3> cells = new HashMap<>();
	/**
	 * Only nodes passed directly to setItems get HIGHLIGHT here, so colorOf returns null for every
	 * other item.
	 */
	private Map<Object, Color> colors = new HashMap<>();
	private boolean highlighted;
	private final GraphBoxes layout;
	private static final String[] messages;

	// Decodes the packed message table: chunks prefixed by their length, each char XOR-masked.
	static
	{
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first chunk's length comes from this constant. Each later length is the char right
		// after the previous chunk, and the offset++ at the top of the loop skips that char.
		int chunkLength = '#';
		int offset = -1;
		while (true)
		{
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int key;
				switch (index % 7)
				{
					case 0:
						key = 52;
						break;
					case 1:
						key = 98;
						break;
					case 2:
						key = 20;
						break;
					case 3:
						key = 121;
						break;
					case 4:
						key = 18;
						break;
					case 5:
						key = 84;
						break;
					default:
						key = 38;
						break;
				}
				// The mask depends on the char's position modulo 7.
				chars[index] = (char) (chars[index] ^ (78 ^ key));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(offset);
				continue;
			}
			messages = decoded;
			break;
		}
	}

	public GraphView(DocumentViewer graph, MainFrame2 host, int layoutMode)
	{
		this.host = host;
		this.graph = graph;
		this.layout = graph.getDiagnostics();
		this.layoutMode = layoutMode;

		DiagramMouseHandler mouseHandler = new DiagramMouseHandler(this);
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	@Override
	public void rebuild()
	{
		// When the inherited enabled flag is false, the old cells and selection stay as they were.
		if (!enabled)
			return;
		this.selectedNode = null;
		rebuildCells();
		redraw();
	}

	@Override
	public void setItems(List<Object> items)
	{
		this.selectedNode = null;
		collectItems(items);
		redraw();
	}

	private void rebuildCells()
	{
		// Both maps are cleared so that no cell or colour from the previous view survives.
		this.cells.clear();
		this.colors.clear();
		Set<MindMapNode> nodes = new HashSet<>();
		for (MindMapNode node : this.graph.getTree().getNodes())
			collectNodeInto(node, nodes);
		buildCells(nodes);
	}

	private void collectItems(Collection<Object> items)
	{
		this.cells.clear();
		this.colors.clear();
		Set<MindMapNode> nodes = new HashSet<>();
		for (Object item : items)
		{
			if (item instanceof NamedElement)
			{
				for (MindMapNode node : ((NamedElement) item).getNodes())
					collectNodeInto(node, nodes);
			}
			else if (item instanceof MindMapNode)
			{
				MindMapNode node = (MindMapNode) item;
				// Nodes reached through a NamedElement are drawn but not highlighted; only nodes
				// passed directly are.
				this.colors.put(node, Legend.HIGHLIGHT);
				collectNodeInto(node, nodes);
			}
			else if (item instanceof WeightedSplit)
			{
				WeightedSplit split = (WeightedSplit) item;
				this.colors.put(split.getNode(), Legend.HIGHLIGHT);
				collectNodeInto(split.getNode(), nodes);
			}
			else
			{
				Log.log(LogLevel.WARNING, messages[1] + item.getClass());
			}
		}
		buildCells(nodes);
	}

	// Adds the node and, for groups, all of its members recursively; hidden nodes are skipped.
	private void collectNodeInto(MindMapNode node, Set<MindMapNode> nodes)
	{
		// Because this check comes first, the members of a hidden group are skipped too, unless
		// they are reached some other way.
		if (node.isHidden())
			return;
		nodes.add(node);
		if (node.isGroup())
		{
			Iterator iterator = node.getMembers().iterator();
			while (iterator.hasNext())
				collectNodeInto((MindMapNode) iterator.next(), nodes);
		}
	}

	private void buildCells(Set<MindMapNode> nodes)
	{
		// Pull in marked neighbours on both sides of each collected node.
		Set<MindMapNode> visible = new HashSet<>();
		// This adds one hop only: neighbours join visible, but their own neighbours are not
		// examined, because the loop runs over nodes, not visible.
		for (MindMapNode node : nodes)
		{
			visible.add(node);
			Iterator incoming = node.getIncoming().iterator();
			while (incoming.hasNext())
			{
				MindMapNode neighbour = (MindMapNode) incoming.next();
				if (neighbour.isMarked())
					visible.add(neighbour);
			}
			Iterator outgoing = node.getOutgoing().iterator();
			while (outgoing.hasNext())
			{
				MindMapNode neighbour = (MindMapNode) outgoing.next();
				if (neighbour.isMarked())
					visible.add(neighbour);
			}
		}

		// Groups without any connections are not drawn.
		List<MindMapNode> emptyGroups = new ArrayList<>();
		for (MindMapNode node : visible)
		{
			if (node.isGroup() && node.getSources().isEmpty() && node.getTargets().isEmpty())
				emptyGroups.add(node);
		}
		visible.removeAll(emptyGroups);

		// The layout is prepared with the final set before any bounds are requested from it.
		this.layout.prepare(visible);
		for (MindMapNode node : visible)
		{
			GraphNode3 cell;
			if (this.layoutMode == 2)
				cell = new SourceNode(node, this, this.layout.getBounds(node));
			else
				cell = new GraphNode3(node, this, this.layout.getBounds(node));
			this.cells.put(node, cell);
		}

		// Cells are linked in a second pass so that every target cell already exists; a target
		// outside the visible set maps to null and is skipped.
		for (MindMapNode node : visible)
		{
			GraphNode3 cell = this.cells.get(node);
			if (cell == null)
				continue;
			Iterator targets = node.getTargets().keySet().iterator();
			while (targets.hasNext())
			{
				GraphNode3 targetCell = this.cells.get((MindMapNode) targets.next());
				if (targetCell != null)
					cell.connect(targetCell);
			}
		}

		// Cells are arranged by layer and row only when the layout holds no stored positions.
		if (!this.layout.isPositioned())
			updateOrigin();
	}

	// Top-left corner of all cells, with a margin of 20.
	private void computeOrigin()
	{
		// With no cells, the origin keeps its previous values.
		boolean first = true;
		for (GraphElement element : this.cells.values())
		{
			if (first)
			{
				// For example, cells at (50,30) and (10,80) give the origin (-10,10).
				this.originX = element.getX() - 20;
				this.originY = element.getY() - 20;
				first = false;
			}
			else
			{
				this.originX = Math.min(this.originX, element.getX() - 20);
				this.originY = Math.min(this.originY, element.getY() - 20);
			}
		}
	}

	@Override
	void collectNodes()
	{
		// Edges are updated only after every cell's bounds, and both run after the origin is set.
		computeOrigin();
		for (GraphNode3 cell : this.cells.values())
			cell.updateBounds();
		for (GraphNode3 cell : this.cells.values())
			cell.updateEdges();
	}

	private GraphNode3 cellAt(int x, int y)
	{
		for (GraphElement element : this.cells.values())
		{
			// When cells overlap, the first match in hash-map order wins.
			if (element.contains(x, y))
				return (GraphNode3) element;
		}
		return null;
	}

	@Override
	int getMinX()
	{
		return this.originX;
	}

	@Override
	int getMinY()
	{
		return this.originY;
	}

	@Override
	void updateOrigin()
	{
		if (this.layoutMode == 2)
		{
			layoutSingleRow();
			return;
		}
		layoutRows();
	}

	private void layoutRows()
	{
		this.layout.reset();
		OutlineTree tree = this.graph.getTree();
		this.columnWidths = new int[tree.getLayers().size()];
		for (GraphNode3 cell : this.cells.values())
		{
			int layer = cell.getLayer();
			// A column's width is its largest row plus one, so rows 0 and 2 in a layer give that
			// column 3 slots.
			this.columnWidths[layer] = Math.max(this.columnWidths[layer], cell.getRow() + 1);
		}

		GraphElement[][] placed = new GraphElement[this.columnWidths.length][];
		for (int column = 0; column < placed.length; column++)
			placed[column] = new GraphElement[this.columnWidths[column]];

		// Cells are placed in tree order. place receives the cell already in that slot (null for
		// the first) and the slot's offset.
		for (MindMapNode node : tree.getNodes())
		{
			GraphNode3 cell = this.cells.get(node);
			if (cell == null)
				continue;
			int layer = cell.getLayer();
			int row = cell.getRow();
			int offset = computeOffset(layer, row);
			cell.place(placed[layer][row], offset);
			placed[layer][row] = cell;
		}
	}

	private void layoutSingleRow()
	{
		this.layout.reset();
		OutlineTree tree = this.graph.getTree();
		this.columnWidths = new int[1];
		for (GraphNode3 cell : this.cells.values())
			this.columnWidths[0] = Math.max(this.columnWidths[0], 1 - cell.getRow());

		GraphElement[] placed = new GraphElement[this.columnWidths[0]];
		for (MindMapNode node : tree.getNodes())
		{
			GraphNode3 cell = this.cells.get(node);
			if (cell == null)
				continue;
			// With a width of 3, row 0 maps to slot 2 and row -2 maps to slot 0.
			int slot = this.columnWidths[0] - 1 + cell.getRow();
			int offset = computeOffset(0, slot);
			cell.place(placed[slot], offset);
			placed[slot] = cell;
		}
	}

	// Slots of all earlier columns plus the position counted from the end of this column.
	private int computeOffset(int column, int row)
	{
		int offset = 0;
		for (int k = 0; k < column; k++)
			offset += this.columnWidths[k];
		offset += this.columnWidths[column] - (row + 1);
		return offset;
	}

	@Override
	public Color colorOf(Object item)
	{
		// The selected node is highlighted whatever the colors map holds for it.
		if (item.equals(this.selectedNode))
			return Legend.HIGHLIGHT;
		return this.colors.get(item);
	}

	@Override
	public GraphState getModel()
	{
		GraphState state = new GraphState(this.graph);
		for (GraphNode3 cell : this.cells.values())
			state.put(cell.getNode(), cell);
		return state;
	}

	@Override
	public void setModel(GraphState state)
	{
		// Cells are rebuilt as plain GraphNode3 whatever the layoutMode, and colors is left
		// unchanged. Cells are linked in a second pass so that every target exists first.
		this.cells.clear();
		Iterator iterator = state.getNodes().iterator();
		while (iterator.hasNext())
		{
			MindMapNode node = (MindMapNode) iterator.next();
			Box2 box = new Box2(state.getBounds(node));
			GraphNode3 cell = new GraphNode3(node, this, box);
			this.cells.put(node, cell);
		}

		iterator = state.getNodes().iterator();
		while (iterator.hasNext())
		{
			MindMapNode node = (MindMapNode) iterator.next();
			GraphNode3 cell = this.cells.get(node);
			for (MindMapNode target : state.getTargets(node))
				cell.connect(this.cells.get(target));
		}

		// The view is cleared, the cells are repositioned through collectNodes, and then the view
		// is refreshed.
		clearView();
		collectNodes();
		refreshView();
		setVisible(isVisible());
	}

	/** Fits the panel's scroll area to the drawing after a node moved. */
	void revalidateLayout()
	{
		revalidate();
		repaint();
	}

	public boolean isHighlighted()
	{
		return this.highlighted;
	}

	@Override
	public Selection getSelection()
	{
		// No selection is reported, and setSelection below only logs a message; neither one
		// touches selectedNode.
		return null;
	}

	@Override
	public void setSelection(Selection selection)
	{
		DebugLog.log(messages[0]);
	}

	/**
	 * These static accessors let package code read and change private state; setSelectedNode
	 * returns the node it was given.
	 */
	static DocumentViewer getGraph(GraphView view)
	{
		return view.graph;
	}

	static MainFrame2 getHost(GraphView view)
	{
		return view.host;
	}

	static MindMapNode getSelectedNode(GraphView view)
	{
		return view.selectedNode;
	}

	static Map getCells(GraphView view)
	{
		return view.cells;
	}

	static GraphNode3 cellAt(GraphView view, int x, int y)
	{
		return view.cellAt(x, y);
	}

	static MindMapNode setSelectedNode(GraphView view, MindMapNode node)
	{
		view.selectedNode = node;
		return node;
	}
}
