package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ReportWriter12
{
	private final ElementNode options;
	private final ExportContext source;
	private final ReportSettings settings;
	private final ReportWriter9 writer;	
	private final DocumentViewer viewer;
	private final Actions actions;
	private final NodeTree tree;
	private final ReportWriter8 pathCounter;
	private final GradientPair legend;

	private final List<Section> columns;
	private final List<LabeledItem> labels;
	private final Set<Item> includedItems;

	private Set<Item> matchedItems;
	private Set<Item> selectionItems;

	private int depth = -1;
	private int limit = -1;
	
	private final int total;
	
	// item bits per node, filled for the columns
	// only set if the filter option is enabled
	private Map<TreeNode5, BitSet> bitsByNode;
	
	private final DisplayMode mode;
	
	// items shown so far, listed by writeMatches
	private List<TreeItem> path = new ArrayList<TreeItem>();

	private List<TreeNode5> nodes;
	
	private boolean skipHeader;
	private boolean skipFooter;

	private static final String[] LITERALS;

	// decode the string table
	static
	{
		String[] decoded = new String[21];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0005';
		int pos = -1;
		int key = 75;
		boolean lastPart = false;
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 7;
						break;
					case 1:
						mask = 36;
						break;
					case 2:
						mask = 37;
						break;
					case 3:
						mask = 83;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 2;
						break;
					default:
						mask = 104;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (chars.length > index);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength)
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\u000b';
			pos = -1;
			key = 29;
			lastPart = true;
		}
		LITERALS = decoded;
	}
	
	ReportWriter12(ExportContext source, NodeTree tree)
	{
		ElementNode options = source.getOptions();
		this.options = options;
		this.source = source;
		
		viewer = source.getViewer();
		this.tree = tree;
		ReportWriter9 writer = new ReportWriter9(source);
		this.writer = writer;

		pathCounter = ReportWriter8.create(writer, options.getIntAttr(LITERALS[13], 2));

		nodes = source.resolveNodes(source.getNodeSelection());
		columns = new ArrayList<Section>();
		
		for (Section col : source.resolveSections(source.getSectionSelection()))
		{
			if (col != null && col != Section.EMPTY)
				columns.add(col);
		}
		labels = source.getLabels();
		settings = new ReportSettings(source, options);				
		actions = viewer.getActions();
		
		legend = new GradientPair();
		legend.addLeft(new GradientStop(TextStyle3.BOLD));
		legend.addLeft(new GradientStop(TextStyle3.BOLD_UNDERLINED));
		legend.addRight(new GradientStop(TextStyle3.PLAIN));
		legend.addRight(new GradientStop(TextStyle3.UNDERLINED));
		
		includedItems = settings.getIncludedItems(tree);
		if (options.isEnabled(LITERALS[9]))
			matchedItems = settings.getMatchedItems(tree);
		else if (options.getAttr(LITERALS[12]) != null)
			selectionItems = settings.getSelectionItems();
		else
		{
			depth = options.getIntAttr(LITERALS[16], -1);
			if (depth < 1)
				limit = settings.getLimit();
		}
		
		total = settings.getTotal();
		
		mode = settings.getMode();
		
		if (settings.getBoolean(LITERALS[3], false))
		{
			bitsByNode = new HashMap<TreeNode5, BitSet>();
			for (TreeNode5 node : nodes)
			{
				bitsByNode.put(node, new BitSet());
			}
			viewer.getScoreTables().fill(bitsByNode, columns);
		}
	}
	
	public void setSkipHeader()
	{
		skipHeader = true;
	}
	
	public void setSkipFooter()
	{
		skipFooter = true;
	}

	private RowState createRowState(TreeNode5 node)
	{
		RowState state = new RowState(node);
		state.setLabels(labels);
		state.addItems(settings.getIncludedItems(tree));
		state.addExclusions(settings.getExcludedItems(tree));
		
		List<Item> copy = source.getExtraItems();
		if (copy != null)
			state.addItems(copy);
		
		List<AssetNode> list = source.getRanges();
		if (list != null)
			state.addExclusions(list);
		
		state.setTotal(settings.getTotal());
		
		if (skipHeader)
			state.skipHeader();
		
		if (skipFooter)
			state.skipFooter();
		
		return state;
	}
	
	void applyFilter()
	{
		String location = options.setAttr(LITERALS[11], null);
		if (location == null || location.length() == 0)
			return;
		
		Set<Item> matches = new HashSet<Item>();
		if (includedItems != null)
			matches.addAll(includedItems);
		if (matchedItems != null)
			matches.addAll(matchedItems);
		if (selectionItems != null)
			matches.addAll(selectionItems);
		if (matches.isEmpty())
		{
			// default to using all nodes if nothing explicitly specified
			matches.addAll(tree.getAllNodes());
		}
		
		TreeNode5 treeNode = source.getPreferredNode(null);
		if (treeNode == null)
			treeNode = viewer.getAllPlugins().isEmpty() ? null : viewer.getAllPlugins().get(0);
		
		Section column = source.getSection();
		if (column != null)
		{
			float limit = source.getScoreLimit();
			
			RatingView view = new RatingView(treeNode, tree);
			
			// remove all elements that don't match the given score filter
			Set<Item> set = new HashSet<Item>();
			for (Item item : matches)
			{
				Rating3 rating = view.getRating(item, column);
				if (rating.getLow().getValue() >= Score.ANY.getValue())
				{
					if (rating.getLow().getValue() < limit)
						set.add(item);
				}
			}
			matches = set;
		}
		
		// copy from all nodes to preserve order
		List<Item> list = new ArrayList<Item>(matches.size());
		for (Item item : tree.getAllNodes())
		{
			if (matches.contains(item))
				list.add(item);
		}
		source.storeItems(location, list);
	}
	
	// write the full tree for each node
	void writeAllTrees()
	{	
		List<TreeItem> path = new ArrayList<TreeItem>();
		for (TreeNode5 treeNode : nodes)
		{
			this.path.clear();

			RowState state = createRowState(treeNode);			
			state.addItems(includedItems);
			state.addItems(matchedItems);
			state.addItems(selectionItems);
			
			state.setDepth(depth);
			state.setLimit(limit);
			state.setTotal(total);
						
			writer.writeRaw(String.format(LITERALS[4], Strings.lookup(LITERALS[20]), treeNode.toString()));
		
			List<Item> outerNodes = tree.getNodesFor(viewer);
			for (Item node : outerNodes)
			{
				collectNode(path, 0, node, state);
			}

			writer.start();
			writeMatches(treeNode);

			if (pathCounter != null)
				pathCounter.render(options);
		}
	}
	
	// write item and recursively for all children collecting path to each item
	private void collectNode(List<TreeItem> path, int level, Item inner, RowState state)
	{
		if (!state.includes(inner))
			return;

		pushPath(path, level, inner);

		LineEntries data = actions.collectEntries(state.getNode(), columns, inner);		
		String text = inner.toString();
		if (pathCounter != null)
		{
			int num = pathCounter.countShared(path, data);
			if (num > 0)
				text += String.format(LITERALS[7], Integer.valueOf(num));
		}
		
		if (level == 0)
			writer.writeRaw(text);
		else
			writer.writeIndented(level, text);
		
		if (inner.getClass() == ScalarItem.class)
			return;

		for (Item child : inner.getChildren())
		{
			collectNode(path, level + 1, child, state);
		}
	}
	
	// write a matrix of answers for each node
	void writeMatrix()
	{
		List<TreeItem> path = new ArrayList<TreeItem>();
		for (TreeNode5 treeNode : nodes)
		{
			writer.writeRaw(String.format(LITERALS[4], Strings.lookup(LITERALS[20]), treeNode.toString()));
         	
			RatingView view = new RatingView(UsageMarker.create(treeNode, tree));

			RowState state = createRowState(treeNode);		
			state.addItems(includedItems);
			state.addItems(matchedItems);
			state.addItems(selectionItems);
			
			state.setDepth(depth);
			state.setLimit(limit);
			state.setTotal(total);

			writer.begin();
			
			List<String> header = new ArrayList<String>();
			header.add(Strings.lookup(LITERALS[8]));
			
			DebugLog.logAt(LITERALS[18]);
			header.add(Strings.lookup(LITERALS[15]));
			writer.writeRow(legend, header);
			
			List<Item> outerNodes = tree.getNodesFor(viewer);
			for (Item inner : outerNodes)
			{
				collectMatrixNode(path, 0, inner, state, view);
			}
			
			writer.finish();
			writer.start();
			
			writeMatches(treeNode);
			
			if (pathCounter != null)
				pathCounter.render(options);
		}
	}
	
	private void collectMatrixNode(List<TreeItem> path, int level, Item inner, RowState state, RatingView view)
	{
		if (!state.includes(inner))
			return;
	
		pushPath(path, level, inner);

		if (!includeNode(path, level, inner, view))
			return;
		
		if (inner.getClass() == ScalarItem.class)
			return;

		for (Item node : inner.getChildren())
		{
			collectMatrixNode(path, level + 1, node, state, view);
		}
	}

	private boolean includeNode(List<TreeItem> path, int level, Item node, RatingView view)
	{
		List<StyledNode> list = new ArrayList<StyledNode>();
		
		addNodeCell(list, path, level, node, view.getNode());

		DebugLog.logAt(LITERALS[14]);
		Answer answer = view.getNode().getAnswers().getAnswer(node);
		if (answer == Answer.Dots)
			answer = Answer.YES;
		addCell(list, answer.getLabel());

		return answer != Answer.NO;
	}
	
	// write the report by columns or by rows, depending on an option
	void writeReport()
	{
		if (options.hasAttrWithValue(LITERALS[1], LITERALS[0]))
			writeColumnMajor();
		else
			writeRowsPerNode();
	}

	private void writeRowsPerNode()
	{
		List<TreeItem> path = new ArrayList<TreeItem>();
		for (TreeNode5 treeNode : nodes)
		{
			this.path.clear();
			
			writer.writeRaw(String.format(LITERALS[4], Strings.lookup(LITERALS[6]), treeNode.toString()));

			RowState state = createRowState(treeNode);
			state.addItems(includedItems);
			state.addItems(matchedItems);
			state.addItems(selectionItems);
			
			state.setDepth(depth);
			state.setLimit(limit);
			state.setTotal(total);

			RatingView view = new RatingView(treeNode, tree);

			SectionPair pair = settings.getPair();
			
			writer.begin();

			List<String> header = new ArrayList<String>();
			header.add(Strings.lookup(LITERALS[8]));
			if (pair != null)
				header.add("");
			
			for (Section col : columns)
			{
				header.add(col.getPrefix());
			}
			writer.writeRow(legend, header);
			
			List<Item> outerNodes = tree.getNodesFor(viewer);
			for (Item node : outerNodes)
			{
				collectRowNode(path, 0, node, state, view);
			}

			writer.finish();
			writer.start();
			
			if (pair != null)
				Markers.writeLegend(writer, EnumSet.allOf(ColoredValue.class));

			writer.start();
			writeMatches(treeNode);
			
			if (pathCounter != null)
				pathCounter.render(options);
		}
	}
	
	private void collectRowNode(List<TreeItem> path, int level, Item inner, RowState state, RatingView view)
	{
		if (!state.includes(inner))
			return;
		
		if (bitsByNode != null && !view.getNode().hasNoKeys())
		{
			BitSet bits = bitsByNode.get(view.getNode());
			if (bits != null && !bits.get(inner.getIndex()))
				return;
		}

		pushPath(path, level, inner);
	
		writeRow(path, level, inner, view);
		
		if (inner.getClass() == ScalarItem.class)
			return;

		List<Item> outerNodes = inner.getChildren();
		for (Item node : outerNodes)
		{
			collectRowNode(path, level + 1, node, state, view);
		}
	}
	
	private void writeRow(List<TreeItem> path, int level, Item inner, RatingView view)
	{		
		SectionPair pair = settings.getPair();
		
		List<StyledNode> list = new ArrayList<StyledNode>();
		addNodeCell(list, path, level, inner, view.getNode());

		boolean hideRef = viewer.getStatus().getDisplayMode() == 1;

		ColoredValue value = view.getColor(inner, pair);
		if (value != null)
		{
			TextStyle3 style = new TextStyle3(TextStyle3.UNDERLINED);
			style.setColor(value.color);
			list.add(new StyledNode(style, Markers.describe(value)));
		}
		
		for (Section col : columns)
		{
			Rating3 rating = view.getRating(inner, col);
			String text = mode.format(inner, rating);
			if (rating.getLevel() == 2 && hideRef)
				text = "";
			addCell(list, text);
		}
		
		writer.writeAll(list);
	}
	
	// write one table per column, with a cell for each node
	private void writeColumnMajor()
	{
		List<RowState> states = new ArrayList<RowState>();
		Map<TreeNode5, RatingView> views = new HashMap<TreeNode5, RatingView>();	
		for (TreeNode5 treeNode : nodes)
		{
			RowState state = createRowState(treeNode);
				
			state.addItems(includedItems);
			state.addItems(matchedItems);
			state.addItems(selectionItems);

			state.setDepth(depth);
			state.setLimit(limit);
			state.setTotal(total);

			RatingView view = new RatingView(treeNode, tree);

			states.add(state);
			views.put(treeNode, view);
		}
		
		// mark all items that at least one node includes
		BitSet includedNodes = new BitSet();
		List<Item> inner = tree.getAllNodes();
		for (Item item : inner)
		{
			boolean found = false;
			for (RowState state : states)
			{
				if (state.includes(item))
					found = true;
			}
			
			if (found)
				includedNodes.set(item.getIndex());
		}
		
		for (Section col : columns)
		{
			List<TreeItem> path = new ArrayList<TreeItem>();
	
			writer.writeRaw(String.format(LITERALS[2], Strings.lookup(LITERALS[19]), col.getPrefix()));
			
			writer.begin();
			
			List<String> header = new ArrayList<String>();
			header.add(Strings.lookup(LITERALS[5]));
			for (TreeNode5 treeNode : nodes)
				header.add(treeNode.getName());
			writer.writeRow(legend, header);			
					
			List<Item> outerNodes = tree.getNodesFor(viewer);
			for (Item node : outerNodes)
			{
				collectColumnNode(path, 0, node, col, includedNodes, views);
			}
		
			writer.finish();
			writer.start();
			
			if (pathCounter != null)
				pathCounter.render(options);
		}
	}

	private void collectColumnNode(List<TreeItem> path, int level, Item inner, Section col, BitSet recorded, Map<TreeNode5, RatingView> views)
	{
		if (!recorded.get(inner.getIndex()))
			return;
		
		pushPath(path, level, inner);
	
		writeColumnCells(path, level, inner, col, views);
		
		if (inner.getClass() == ScalarItem.class)
			return;

		List<Item> outerNodes = inner.getChildren();
		for (Item node : outerNodes)
		{
			collectColumnNode(path, level + 1, node, col, recorded, views);
		}
	}
	
	private void writeColumnCells(List<TreeItem> path, int level, Item inner, Section col, Map<TreeNode5, RatingView> views)
	{
		List<StyledNode> list = new ArrayList<StyledNode>();
		addColumnCell(list, path, level, inner, col);
		
		boolean hideRef = viewer.getStatus().getDisplayMode() == 1;

		for (TreeNode5 treeNode : nodes)
		{
			RatingView view = views.get(treeNode);
			Rating3 rating = view.getRating(inner, col);
			String text = mode.format(inner, rating);
			if (rating.getLevel() == 2 && hideRef)
				text = "";
			addCell(list, text);
		}
			
		writer.writeAll(list);
	}
	
	private void addCell(List<StyledNode> list, String text)
	{
		list.add(new StyledNode(TextStyle3.UNDERLINED, text));
	}

	private void addNodeCell(List<StyledNode> list, List<TreeItem> path, int level, Item node, TreeNode5 treeNode)
	{
		int showDetails = options.getIntAttr(LITERALS[17], 2);
		
		LineEntries data = actions.collectEntries(treeNode, columns, node);
		String text = node.toString();
		if (pathCounter != null)
		{
			int num = pathCounter.countShared(path, data);
			if (num > 0)
				text += String.format(LITERALS[10], Integer.valueOf(num));
		}

		StyledNode text1 = new StyledNode(new TextStyle3(TextStyle3.PLAIN, 0.5 * level), text);

		if (showDetails == 1)
		{
			StyledNode topNode = new StyledNode();
			topNode.addChild(text1);
			
			for (Section col : data.getSections())
			{
				String d = data.getText(col);
				if (d == null || d.length() == 0)
					continue;
				
				StyledNode title = new StyledNode(new TextStyle3(TextStyle3.BOLD, 0.5 * level), col.getName() + "");
				topNode.addChild(title);

				StyledNode item = new StyledNode(new TextStyle3(TextStyle3.PLAIN, 0.5 * (level + 1)), d);
				topNode.addChild(item);
			}
			
			list.add(topNode);
		}
		else
			list.add(text1);
	}

	private void addColumnCell(List<StyledNode> list, List<TreeItem> path, int level, Item node, Section col)
	{
		int showDetails = options.getIntAttr(LITERALS[13], 2);
		
		NoteStore data = actions.collectNotes(col, node);
		String text = node.toString();
		if (pathCounter != null)
		{
			int num = pathCounter.countShared(path, data);
			if (num > 0)
				text += String.format(LITERALS[10], Integer.valueOf(num));
		}

		StyledNode textNode = new StyledNode(new TextStyle3(TextStyle3.PLAIN, 0.5 * level), text);

		if (showDetails == 1)
		{
			StyledNode topNode = new StyledNode();
			topNode.addChild(textNode);
			
			for (TreeNode5 page : data.getLabeledPages())
			{
				String d = data.getLabel(page);
				if (d == null || d.length() == 0)
					continue;
				
				StyledNode title = new StyledNode(new TextStyle3(TextStyle3.BOLD, 0.5 * level), page.getName() + "");
				topNode.addChild(title);

				StyledNode item = new StyledNode(new TextStyle3(TextStyle3.PLAIN, 0.5 * (level + 1)), d);
				topNode.addChild(item);
			}
			
			list.add(topNode);
		}
		else
			list.add(textNode);
	}
	
	// put node at correct level in path
	// remove all nodes with this level or higher first
	private void pushPath(List<TreeItem> path, int level, Item node)
	{
		this.path.add(node);
		
		while (path.size() > level)
		{
			// remove last element
			path.remove(path.size() - 1);
		}
		
		path.add(node);
	}
	

	// write the labels matched by each item shown so far
	private void writeMatches(TreeNode5 treeNode)
	{
		if (!AppEdition.isPaidMode())
			return;
		
		writer.start();
		for (TreeItem rep : path)
		{
			ItemSelection2 items = rep.resolveFor(treeNode);
			if (items == null || items.isEmpty())
				continue;
			
			writer.writeRaw(rep.toString());
			writer.flush();
			
			List<LabeledItem> list = viewer.getLogger().getEntries();
			for (LabeledItem item : list)
			{
				if (items.contains(item))
					writer.writeIndented(1, item.toString());
			}
			writer.close();
		}
	}
	
	public void setTarget(MindMapNode node)
	{
		PlaceholderNode placeholder = node.getPlaceholder();
		if (placeholder == null)
			return;
		
		nodes = new ArrayList<TreeNode5>();
		nodes.add(placeholder);
		
		writeReport();
	}
}
