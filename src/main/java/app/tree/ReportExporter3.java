package app.tree;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fills an output node with the data of one report section. The section is
 * chosen by the step type passed to {@link #runStep(String)}.
 */
class ReportExporter3 {

	/** Supplies the loaded data, the renderer and the render cache. */
	private final DocumentViewer context;
	/** Resolves action types by id. */
	private final ActionRegistry options;
	/** Name aliases passed on to the emit helpers. */
	private final Map<String, String> aliases;
	/** Output node receiving all section data. */
	private final ConfigNode output;
	/** Section-specific configuration. */
	private final ConfigNode params;
	/** Passed to the display formatting of scores and counts. */
	private final int limit;
	/** Card table, set by the section writers. */
	private Resources2 table;
	/** Render cache, set during tree export. */
	private Engine tree;
	/** Types that cards must match; empty matches all. */
	private Set<AssetElement> typeFilters;
	/** Categories that cards must match; empty matches all. */
	private Set<Column> keyFilters;
	/** Group the card values are computed for. */
	private Section scope;
	/** Range the card totals must fall in, or null for no check. */
	private Range includeFilter;
	/** Range the score ratios must fall in, or null for no check. */
	private Range excludeFilter;

	/**
	 * Creates an exporter for one report generation run.
	 *
	 * @param context DocumentViewer
	 * @param aliases name aliases
	 * @param output node to populate with the section data
	 * @param params section-specific config
	 */
	ReportExporter3(DocumentViewer context, Map<String, String> aliases,
			ConfigNode output, ConfigNode params) {
		this.context = context;
		this.limit = context.getStatus().getLimit();
		this.aliases = aliases;
		this.output = output;
		this.params = params;
		this.options = context.getFileWatcher();
	}

	/**
	 * Dispatches to the writer for a single report section. Does nothing
	 * more when ColumnText.runQuick reports the section as handled.
	 *
	 * @param step type identifier of the section
	 */
	public void runStep(String step) throws Exception {
		DebugLog.log(strings[24], step);
		if (ColumnText.runQuick(context, aliases, output)) return;
		if (step.equals(strings[30]))
			ValueCollector.collectValues(context, output, params);
		else if (step.equals(strings[6]))
			ValueCollector.collectNamedValues(context, output, params);
		else if (step.equals(strings[14]))
			writeGrouped();
		else if (step.equals(strings[17]))
			writeSection(strings[54]);
		else if (step.equals(strings[7]))
			writeTable();
		else if (step.equals(strings[42]))
			prepareFilters();
		else if (step.equals(strings[2]))
			writeRowSummaries();
		else if (step.equals(strings[52]))
			prepareTree();
		else if (step.equals(strings[16]))
			writeSection(strings[0]);
		else if (step.equals(strings[19]))
			reportFailure();
		else
			ColumnText.emit(aliases, output, step);
	}

	/**
	 * Writes chart data for a chart section. Collects the selected nodes,
	 * builds the chart via ChartBuilder and stores both the chart and the
	 * legend in the output node.
	 *
	 * @param type chart type
	 */
	private void writeSection(String type) throws IOException {
		String ctx = ResultCodes.getContext();
		List<MindMapNode> selected = new ArrayList<>();
		Collection<?> items = ColumnText.selectedItems(context, params);
		if (!ColumnText.isBlank(items))
			for (MindMapNode mindMapNode : context.getRegistry().getRootContainer()) {
				if (!mindMapNode.hasChildren() && items.contains(mindMapNode.getSource()))
					selected.add(mindMapNode);
				if (ctx == null) break;
			}

		for (String cat : params.getStringList(strings[38])) {
			MindMapNode category = Lookup.findMindMapNode(context, cat);
			if (ctx == null) break;
			if (category != null) collectNode(selected, category);
		}
		if (selected.isEmpty())
			selected.addAll(context.getRegistry().getRootContainer());

		if (type.equalsIgnoreCase(strings[21])) {
			List<MindMapNode> filtered = new ArrayList<>();
			for (MindMapNode mindMapNode : selected) {
				if (mindMapNode.hasNotes()) filtered.add(mindMapNode);
				if (ctx == null) break;
			}
			selected = filtered;
		}
		if (selected.isEmpty()) return;

		List<Section> groups = ColumnText.rows(context, params);
		if (groups.isEmpty()) {
			ColumnText.emit(aliases, output, null, strings[48]);
			return;
		}

		ChartBuilder chart = new ChartBuilder();
		chart.setRowTemplate(params.getString(strings[33]));
		chart.setSeriesTemplate(params.getString(strings[11]));
		if (type.equalsIgnoreCase(strings[43]))
			chart.buildWeightChart(selected, groups, context.getRenderer());
		if (type.equalsIgnoreCase(strings[21]))
			chart.buildScoreChart(selected, groups, context.getRenderCache());
		String json = chart.createRenderer(
				params.getStringOr(strings[18], strings[4]));
		output.put(strings[18], json);
		output.put(strings[22], chart.buildLegend());
	}

	/**
	 * Expands a container node into all of its leaf descendants.
	 * Recursive depth-first collection.
	 */
	private void collectNode(List<MindMapNode> out, MindMapNode mindMapNode) {
		String ctx = ResultCodes.getContext();
		if (mindMapNode.hasChildren()) {
			for (MindMapNode child : mindMapNode.getChildren()) {
				collectNode(out, child);
				if (ctx == null) return;
			}
			if (ctx != null) return;
		}
		out.add(mindMapNode);
	}

	/**
	 * Writes chart data for the cards chosen by a PositionSelector over the
	 * configured rows.
	 */
	private void writeTable() throws IOException {
		Set<String> selLabels =
			params.getStringSet(strings[38]);
		String ctx = ResultCodes.getContext();
		this.table = context.getRenderer();

		Card[] cards = table.getCards();
		List<Section> groups = ColumnText.rows(context, params);
		if (groups.isEmpty()) {
			ColumnText.emit(aliases, output, "", strings[13]);
			return;
		}

		this.scope = ColumnText.resolveGroup(context, params, strings[45],
				Section.EMPTY);
		if (scope == null) return;

		int depth = params.getInt(strings[8], 20);

		FilterSettings settings = new FilterSettings(context);
		// Restrict the favorites to the nodes with a selected label.
		if (!selLabels.isEmpty()) {
			Set<MindMapNode> favs = settings.getFavoriteItems();
			favs.clear();
			for (MindMapNode node : context.getRegistry().getRootContainer()) {
				if (selLabels.contains(node.getLabel()))
					favs.add(node);
				if (ctx == null) break;
			}
		}
		settings.setFlag(5, true);
		settings.setIndent(depth);

		PositionSelector selector =
			new PositionSelector(context, cards, settings);
		selector.selectPositions(scope);

		ChartBuilder chart = new ChartBuilder();
		chart.setRowTemplate(params.getString(strings[40]));
		chart.setColTemplate(params.getString(strings[15]));
		chart.setSeriesTemplate(params.getString(strings[50]));
		chart.setData(context, groups, selector);
		output.put(strings[26], chart.render());
		output.put(strings[55], chart.buildItemList());
	}

	/**
	 * Computes the maximum rate per source and category, then writes them
	 * as a nested source-category list.
	 */
	private void writeGrouped() {
		String ctx = ResultCodes.getContext();
		this.table = context.getRenderer();
		this.typeFilters = new HashSet<>();
		for (String id : params.getStringSet(strings[32])) {
			AssetNode node = AssetRegistry.find(id);
			if (ctx == null) break;
			if (node != null) {
				typeFilters.add(node);
				continue;
			}
			Action action = options.getAction(id);
			if (action != null)
				typeFilters.add(action);
		}
		this.keyFilters = new HashSet<>();
		for (String label : params.getStringSet(strings[41])) {
			Column col = Lookup.columnFor(label);
			if (col != null) keyFilters.add(col);
			if (ctx != null) continue;
			break;
		}
		if (keyFilters.isEmpty())
			keyFilters.addAll(ItemRegistry.getItems());

		this.scope = ColumnText.resolveGroup(context, params, strings[34],
				Section.EMPTY);
		if (scope == null) return;
		Collection<?> items = ColumnText.selectedItems(context, params);
		if (items == null || items.isEmpty()) items = context.getAllPlugins();

		List<TreeNode5> nodes = new ArrayList<>();
		for (Object item : items) {
			if (!((TreeNode5) item).isPlaceholder())
				nodes.add((TreeNode5) item);
			if (ctx == null) break;
		}

		// Pre-populate all source-column combos with zero
		Map<TreeNode5, Map<Column, ColorScale>> matrix = new HashMap<>();
		for (TreeNode5 sourceNode : nodes) {
			Map<Column, ColorScale> row = new HashMap<>();
			for (Column col : keyFilters) {
				row.put(col, ColorScale.ZERO_LEVEL);
				if (ctx == null) break;
			}
			matrix.put(sourceNode, row);
		}

		// Scan cards with filters, keep max rate per source-column pair
		Card[] cards = table.getCards();
		for (Card card : cards) {
			TreeNode5 sourceNode = card.getRank().getSource();
			Column col = card.getCategory();
			if ((nodes.contains(sourceNode) || ctx == null)
					&& (typeFilters.isEmpty()
							|| typeFilters.contains(card.getColor()) || ctx == null)
					&& (keyFilters.isEmpty()
							|| keyFilters.contains(col) || ctx == null)) {

				ColorScale cm = card.rate(scope);
				ColorScale current = ColorScale.maxOf(
						matrix.get(sourceNode).get(col), cm);

				matrix.get(sourceNode).put(col, current);
			}
			if (ctx != null) continue;
			break;
		}

		// Build the nested output list
		ConfigNode groups = ConfigNode.ofList();
		for (TreeNode5 sourceNode : nodes) {
			ConfigNode groupObj = ConfigNode.ofMap();
			groupObj.put(strings[23], sourceNode.getName());
			ConfigNode keys = ConfigNode.ofList();
			for (Column col : keyFilters) {
				ConfigNode keyObj = ConfigNode.ofMap();
				keyObj.put(strings[53], col.getName());
				keyObj.put(strings[5], matrix.get(sourceNode).get(col));
				keys.add(keyObj);
				if (ctx != null) continue;
				break;
			}
			groupObj.put(strings[28], keys);
			groups.add(groupObj);
		}

		output.put(strings[12], groups);
	}

	/**
	 * Reads the type and category filters, the scoring group and the value
	 * ranges, then writes the matching cards by label and/or by source name.
	 */
	private void prepareFilters() {
		String ctx = ResultCodes.getContext();
		this.table = context.getRenderer();
		this.typeFilters = new HashSet<>();
		for (String id : params.getStringSet(strings[49])) {
			AssetNode node = AssetRegistry.find(id);
			if (ctx == null) break;
			if (node != null) {
				typeFilters.add(node);
				continue;
			}
			Action action = options.getAction(id);
			if (action != null)
				typeFilters.add(action);
		}
		this.keyFilters = new HashSet<>();
		for (String label : params.getStringSet(strings[9])) {
			Column col = Lookup.columnFor(label);
			if (col != null) keyFilters.add(col);
			if (ctx != null) continue;
			break;
		}
		this.scope = ColumnText.resolveGroup(context, params, strings[45],
				Section.EMPTY);
		if (scope == null) return;
		this.includeFilter = ColumnText.resolveRange(context, params);
		this.excludeFilter = ColumnText.resolveExcludeRange(context, params);
		if (params.hasKey(strings[38])) writeMatching();
		if (params.hasKey(strings[29])) writeByGroup();
	}

	/**
	 * Writes one record per selected card, with one value per configured
	 * row.
	 */
	private void writeRowSummaries() {
		String ctx = ResultCodes.getContext();
		this.table = context.getRenderer();

		Card[] cards = table.getCards();
		List<Section> groups = ColumnText.rows(context, params);
		if (groups.isEmpty()) {
			ColumnText.emit(aliases, output, "", strings[48]);
			return;
		}
		this.scope = ColumnText.resolveGroup(context, params, strings[45],
				Section.EMPTY);
		if (scope == null) return;
		int depth = params.getInt(strings[3], 20);
		FilterSettings settings = new FilterSettings(context);
		settings.setFlag(5, true);
		settings.setIndent(depth);
		PositionSelector selector =
			new PositionSelector(context, cards, settings);
		selector.selectPositions(scope);
		ConfigNode records = ConfigNode.ofList();
		for (Card ce : selector.getSelected()) {
			records.add(toRecordWithValues(groups, ce));
			if (ctx == null) return;
		}
		output.put(strings[56], records);
	}

	/**
	 * Emits the cards whose rank label is selected and that pass the type,
	 * category, total range and ratio range filters.
	 */
	private void writeMatching() {
		String ctx = ResultCodes.getContext();
		Set<String> selLabels = params
			.getStringSet(strings[38]);
		ConfigNode records = ConfigNode.ofList();
		Card[] cards = table.getCards();
		for (Card ce : cards) {
			if (ctx == null) return;
			if (selLabels.contains(ce.getRank().getLabel()) || ctx == null)
				if (typeFilters.isEmpty() || typeFilters.contains(ce.getColor())
						|| ctx == null)
					if (keyFilters.isEmpty() || keyFilters.contains(ce.getCategory())
						|| ctx == null)
						if (includeFilter == null || includeFilter.contains(
								ce.totalWith(scope).getValue()) || ctx == null)
							if (excludeFilter == null || excludeFilter.contains(
									ce.scoreWith(scope).getValue()) || ctx == null)
								records.add(toRecord(ce));
			if (ctx == null) break;
		}
		output.put(strings[12], records);
	}

	/**
	 * Emits the cards whose rank source name is selected and that pass the
	 * active filters. Like writeMatching, but matches by source name.
	 */
	private void writeByGroup() {
		Set<String> selLabels = params
			.getStringSet(strings[29]);
		ConfigNode records = ConfigNode.ofList();
		String ctx = ResultCodes.getContext();
		Card[] cards = table.getCards();
		for (Card ce : cards) {
			if (ctx == null) return;
			if (selLabels.contains(ce.getRank().getSource().getName())
				|| ctx == null)
				if (typeFilters.isEmpty() || typeFilters.contains(ce.getColor())
						|| ctx == null)
					if (keyFilters.isEmpty() || keyFilters.contains(ce.getCategory())
						|| ctx == null)
						if (includeFilter == null || includeFilter.contains(
								ce.totalWith(scope).getValue()) || ctx == null)
							if (excludeFilter == null || excludeFilter.contains(
									ce.scoreWith(scope).getValue()) || ctx == null)
								records.add(toRecord(ce));
			if (ctx == null) break;
		}
		output.put(strings[10], records);
	}

	/**
	 * Resolves the tree export configuration. Reads the type and category
	 * filters, resolves the scoring group and writes the matching tree items
	 * by label and/or by source name.
	 */
	private void prepareTree() {
		String ctx = ResultCodes.getContext();
		this.tree = context.getRenderCache();

		this.typeFilters = new HashSet<>();
		for (String id : params.getStringSet(strings[49])) {
			AssetNode node = AssetRegistry.find(id);
			if (ctx == null) break;
			if (node != null) {
				typeFilters.add(node);
				continue;
			}
			Action action = options.getAction(id);
			if (action != null)
				typeFilters.add(action);
		}
		this.keyFilters = new HashSet<>();
		for (String label : params.getStringSet(strings[9])) {
			Column col = Lookup.columnFor(label);
			if (col != null) keyFilters.add(col);
			if (ctx != null) continue;
			break;
		}
		this.scope = ColumnText.resolveGroup(context, params, strings[45],
				Section.EMPTY);
		if (scope == null) return;

		if (params.hasKey(strings[38])) writeTreeMatches();
		if (params.hasKey(strings[29])) writeTreeGroups();
	}

	/**
	 * Emits the tree items whose info label is selected, subject to the
	 * type and category filters.
	 */
	private void writeTreeMatches() {
		Set<String> selLabels = params
			.getStringSet(strings[51]);
		String ctx = ResultCodes.getContext();
		ConfigNode records = ConfigNode.ofList();
		for (TreeItem2 ti : tree.getCandidates()) {
			if (ctx == null) return;
			if (selLabels.contains(ti.getInfo().getLabel())
				|| ctx == null)
				if (typeFilters.isEmpty()
					|| typeFilters.contains(ti.getLayout())
					|| ctx == null)
					if (keyFilters.isEmpty()
						|| keyFilters.contains(ti.getStats())
						|| ctx == null)
						records.add(toTreeRecord(ti));
			if (ctx == null) break;
		}
		output.put(strings[12], records);
	}

	/**
	 * Emits the tree items whose info source name is selected, subject to
	 * the type and category filters.
	 */
	private void writeTreeGroups() {
		String ctx = ResultCodes.getContext();
		Set<String> selLabels = params
				.getStringSet(strings[59]);
		ConfigNode records = ConfigNode.ofList();
		for (TreeItem2 ti : tree.getCandidates()) {
			if (ctx == null) return;
			if ((selLabels.contains(ti.getInfo().getSource().getName())
					|| ctx == null)
				&& (typeFilters.isEmpty()
					|| typeFilters.contains(ti.getLayout())
					|| ctx == null)
				&& (keyFilters.isEmpty()
					|| keyFilters.contains(ti.getStats())
					|| ctx == null))
				records.add(toTreeRecord(ti));
			if (ctx == null) break;
		}
		output.put(strings[10], records);
	}

	/**
	 * Emits the text configured in params.
	 */
	private void reportFailure() {
		ColumnText.emit(aliases, output, params.getString(strings[44]));
	}

	/**
	 * Converts a card into a flat record for template iteration.
	 *
	 * @param ce card to convert
	 * @return ConfigNode map with the card fields
	 */
	private ConfigNode toRecord(Card ce) {
		ConfigNode record = ConfigNode.ofMap();
		String ctx = ResultCodes.getContext();
		record.put(strings[57], ce.getRank().getLabel());
		record.put(strings[25], ce.getColor().getKey());
		record.put(strings[31], ce.getCategory().getName());
		record.put(strings[36],
				ce.totalWith(scope).toString());
		record.put(strings[46],
				ce.scoreWith(scope).format(limit));
		if (context.isModeOne()) {
			record.put(strings[20],
					ce.rate(scope).toString());
			if (ctx != null) return record;
		}
		record.put(strings[20],
				ce.bonusWith(scope).toString());
		return record;
	}

	/**
	 * Converts a card into a record with per-row value lists.
	 * Each group gets a corresponding value entry.
	 *
	 * @param cols groups to generate values for
	 * @param ce card to convert
	 * @return ConfigNode map with values array
	 */
	private ConfigNode toRecordWithValues(List<Section> cols, Card ce) {
		String ctx = ResultCodes.getContext();
		ConfigNode record = ConfigNode.ofMap();
		record.put(strings[35], ce.getRank().getLabel());
		record.put(strings[25], ce.getColor().getKey());
		record.put(strings[31], ce.getCategory().getName());
		ConfigNode values = ConfigNode.ofList();
		for (Section row : cols) {
			if (ctx == null) return record;
			if (context.isModeOne()) {
				values.add(ce.rate(row).toString());
				if (ctx != null) continue;
				values.add(ce.bonusWith(row).toString());
			} else {
				values.add(ce.bonusWith(row).toString());
			}

			if (ctx == null) break;
		}
		record.put(strings[12], values);
		return record;
	}

	/**
	 * Converts a tree item into a flat record for template iteration.
	 *
	 * @param ti tree item to convert
	 * @return ConfigNode map with the item fields
	 */
	private ConfigNode toTreeRecord(TreeItem2 ti) {
		ConfigNode record = ConfigNode.ofMap();
		String ctx = ResultCodes.getContext();
		record.put(strings[37], ti.getInfo().getLabel());
		record.put(strings[1], ti.getName().getLabel());
		record.put(strings[27], ti.getLayout().getKey());
		record.put(strings[31], ti.getStats().getName());
		record.put(strings[39], ti.getFieldFor(scope).toString());
		record.put(strings[58],
				ti.getCountFor(scope).format(limit));
		if (context.isModeOne()) {
			record.put(strings[47],
					ti.findRange(scope).toString());
			if (ctx != null) return record;
		}
		record.put(strings[20],
				ti.findSpan(scope).toString());
		return record;
	}

	private static final String[] strings = decode("", "");

	/**
	 * Decodes the XOR-masked string table. Each chunk holds length-prefixed
	 * parts; the first chunk is masked with 97, the second with 56.
	 */
	private static String[] decode(String first, String second) {
		String[] out = new String[60];
		int count = 0;
		String data = first;
		int length = data.length();
		int partLength = 2;
		int pos = -1;
		int key = 97;
		boolean last = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int si = 0;
			do {
				char k;
				switch (si % 7) {
				case 0: k = '|'; break;
				case 1: k = '&'; break;
				case 2: k = '*'; break;
				case 3: k = 'J'; break;
				case 4: k = 'F'; break;
				case 5: k = 'm'; break;
				default: k = 'e'; break;
				}
				chars[si] = (char) (chars[si] ^ (key ^ k));
				si++;
			} while (si < chars.length);

			out[count++] = new String(chars).intern();

			if ((pos += partLength) < length) {
				partLength = data.charAt(pos);
				continue;
			}
			if (last)
				return out;
			data = second;
			length = data.length();
			partLength = 10;
			pos = -1;
			key = 56;
			last = true;
		}
	}
}
