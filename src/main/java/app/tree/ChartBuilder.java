/*
 * Builds chart data for several kinds of analysis results, renders it to Base64-encoded images,
 * and produces legend and item-list nodes from the same state. Each build method fills one
 * row-label list, one tick series and one data series per section, then stores the result in the
 * shared chart field. createRenderer and buildLegend read that field, so one of the build methods
 * must run before them. In the same way, setData must run before render and buildItemList, which
 * both read the dataset field.
 */
package app.tree;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;

/** Builds chart images, legends and item lists for analysis results. */
class ChartBuilder {

	/**
	 * Filled once by the static initializer at the end of the class; every method reads entries
	 * from it by fixed index.
	 */
	private static final String[] strings;

	/**
	 * Holds the chart from the most recent build call; each build method replaces it.
	 */
	private ChartRow chart;

	/**
	 * Label templates for rows, asset columns, series, items and groups; when one is null,
	 * formatTemplate uses a default from the string table instead.
	 */
	private String rowTemplate;
	private String colTemplate;
	private String seriesTemplate;
	private String itemTemplate;
	private String groupTemplate;

	/**
	 * Set by setData and read by render and buildItemList.
	 */
	private DataSet dataset;

	void setRowTemplate(String template) {
		rowTemplate = template;
	}

	void setColTemplate(String template) {
		colTemplate = template;
	}

	void setSeriesTemplate(String template) {
		seriesTemplate = template;
	}

	void setItemTemplate(String template) {
		itemTemplate = template;
	}

	void setGroupTemplate(String template) {
		groupTemplate = template;
	}

	/**
	 * For each row, takes the highest rating any card of that rank gives each section, and plots
	 * its level as one point per row in that section's series.
	 */
	void buildWeightChart(List<MindMapNode> rows, List<Section> cols,
			Resources2 model) {
		// Adds one tick per palette entry at 100 times its index, so a palette of four gives ticks
		// at 0, 100, 200 and 300.
		TickSeries ts = new TickSeries(Strings.getString(strings[6]));
		for (int i = 0; i < Rating2.paletteSize(); i++)
			ts.add(String.format(strings[36], i), 100 * i);
		// Every row and section pair starts at BLANK, so the lookups in the later loops never
		// return null for a listed row.
		Map<MindMapNode, Map<Section, ColorScale>> chartWeights = new HashMap<>();
		for (MindMapNode info : rows) {
			Map<Section, ColorScale> map = new HashMap<>();
			for (Section col : cols)
				map.put(col, Rating2.BLANK);
			chartWeights.put(info, map);
		}
		// Cards whose rank is not among the rows are ignored; the others raise each cell to the
		// higher of its current value and the card's rating.
		for (Card card : model.getCards()) {
			if (rows.contains(card.getRank()))
				for (Section col : cols) {
					Map<Section, ColorScale> map = chartWeights.get(card.getRank());
					map.put(col, ColorScale.maxOf(map.get(col), card.rate(col)));
				}
		}
		LabelledList rl = new LabelledList(Strings.getString(strings[18]));
		SeriesList2 cl = new SeriesList2();
		// Series order follows cols, and each series is sized for one value per row, appended in
		// the order of rows.
		DataSeries[] dataSeries = new DataSeries[cols.size()];
		for (int i = 0; i < dataSeries.length; i++) {
			Section col = cols.get(i);
			dataSeries[i] = new DataSeries(seriesLabel(col), rows.size());
			cl.add(dataSeries[i]);
		}
		for (MindMapNode info : rows) {
			rl.add(rowLabel(info));
			Map<Section, ColorScale> map = chartWeights.get(info);
			for (int colIndex = 0; colIndex < dataSeries.length; colIndex++) {
				Section col = cols.get(colIndex);
				double x = map.get(col).getLevel();
				dataSeries[colIndex].add(x);
			}
		}
		// Marks the new chart as selected after replacing any earlier one.
		chart = new ChartRow(strings[16], rl, ts, cl);
		chart.setSelected(true);
	}

	/**
	 * Works like buildWeightChart, but the values come from the engine's candidates and their
	 * ranges, grouped by each candidate's info.
	 */
	void buildScoreChart(List<MindMapNode> rows, List<Section> cols,
			Engine engine) {
		TickSeries ts = new TickSeries(Strings.getString(strings[4]));
		for (int i = 0; i < Rating2.paletteSize(); i++)
			ts.add(String.format(strings[37], i), 100 * i);
		Map<MindMapNode, Map<Section, ColorScale>> chartWeights = new HashMap<>();
		for (MindMapNode info : rows) {
			Map<Section, ColorScale> map = new HashMap<>();
			for (Section col : cols)
				map.put(col, Rating2.BLANK);
			chartWeights.put(info, map);
		}
		for (TreeItem2 candidate : engine.getCandidates())
			if (rows.contains(candidate.getInfo()))
				for (Section col : cols) {
					Map<Section, ColorScale> map = chartWeights.get(candidate
							.getInfo());
					map.put(col, ColorScale.maxOf(map.get(col), candidate.findRange(col)));
				}
		LabelledList rl = new LabelledList(Strings.getString(strings[13]));
		SeriesList2 cl = new SeriesList2();
		DataSeries[] dataSeries = new DataSeries[cols.size()];
		for (int i = 0; i < dataSeries.length; i++) {
			Section col = cols.get(i);
			dataSeries[i] = new DataSeries(seriesLabel(col), rows.size());
			cl.add(dataSeries[i]);
		}
		for (MindMapNode info : rows) {
			rl.add(rowLabel(info));
			Map<Section, ColorScale> map = chartWeights.get(info);
			for (int colIndex = 0; colIndex < dataSeries.length; colIndex++) {
				Section col = cols.get(colIndex);
				double x = map.get(col).getLevel();
				dataSeries[colIndex].add(x);
			}
		}
		chart = new ChartRow(strings[5], rl, ts, cl);
		chart.setSelected(true);
	}

	/**
	 * Plots one score per item and section straight from the model, with no merging step, against
	 * five fixed ticks between 0 and 1.
	 */
	void buildGraphChart(List<Item> rows, List<Section> cols,
			ConstraintEngine model) {
		TickSeries ts = new TickSeries(Strings.getString(strings[38]));
		// The tick at zero has an empty label, so only the four nonzero ticks are labelled.
		ts.add("", 0.0);
		ts.add(strings[9], 0.1);
		ts.add(strings[31], 0.5);
		ts.add(strings[2], 0.9);
		ts.add(strings[1], 1.0);
		LabelledList rl = new LabelledList(Strings.getString(strings[30]));
		SeriesList2 cl = new SeriesList2();
		DataSeries[] dataSeries = new DataSeries[cols.size()];
		for (int i = 0; i < dataSeries.length; i++) {
			Section col = cols.get(i);
			dataSeries[i] = new DataSeries(seriesLabel(col), rows.size());
			cl.add(dataSeries[i]);
		}
		for (Item info : rows) {
			rl.add(itemLabel(info));
			for (int colIndex = 0; colIndex < dataSeries.length; colIndex++) {
				Section col = cols.get(colIndex);
				double x = model.getScore(info, col);
				// Negative scores are clamped to zero, so -0.3 is plotted as 0; values above 1 are
				// not capped.
				x = Math.max(0, x);
				dataSeries[colIndex].add(x);
			}
		}
		chart = new ChartRow(strings[5], rl, ts, cl);
		chart.setSelected(true);
	}

	/**
	 * Like buildGraphChart, but each group estimates its own value per section from the evaluator.
	 */
	void buildPairChart(List<TreeNode4> rows, List<Section> cols,
			AbstractEvaluator model) {
		TickSeries ts = new TickSeries(Strings.getString(strings[23]));
		ts.add("", 0.0);
		ts.add(strings[0], 0.1);
		ts.add(strings[41], 0.5);
		ts.add(strings[15], 0.9);
		ts.add(strings[11], 1.0);
		LabelledList rl = new LabelledList(Strings.getString(strings[21]));
		SeriesList2 cl = new SeriesList2();
		DataSeries[] dataSeries = new DataSeries[cols.size()];
		for (int i = 0; i < dataSeries.length; i++) {
			Section col = cols.get(i);
			dataSeries[i] = new DataSeries(seriesLabel(col), rows.size());
			cl.add(dataSeries[i]);
		}
		for (TreeNode4 group : rows) {
			rl.add(groupLabel(group));
			for (int colIndex = 0; colIndex < dataSeries.length; colIndex++) {
				Section col = cols.get(colIndex);
				double x = group.estimate(model, col);
				x = Math.max(0, x);
				dataSeries[colIndex].add(x);
			}
		}
		chart = new ChartRow(strings[5], rl, ts, cl);
		chart.setSelected(true);
	}

	private String rowLabel(MindMapNode info) {
		return formatTemplate(rowTemplate, info.getLabel(), info.getText());
	}

	/**
	 * A section that counts as absent is labelled with the empty section's value and a blank
	 * second field.
	 */
	private String seriesLabel(Section section) {
		if (Section.isAbsent(section))
			return formatTemplate(seriesTemplate, Section.EMPTY.getValue(), "");
		return formatTemplate(seriesTemplate, ColumnText.headerOf(section),
				ColumnText.footerOf(section));
	}

	private String itemLabel(Item item) {
		return formatTemplate(itemTemplate, item.getLabel(), item.getDetail());
	}

	private String groupLabel(TreeNode4 group) {
		return formatTemplate(groupTemplate, group.getTitle(), group.getKey());
	}

	/**
	 * Replaces two regex placeholders from the string table with the label and the value.
	 * quoteReplacement keeps any $ or backslash in them literal, so a label such as "a$1" is
	 * inserted unchanged.
	 */
	private String formatTemplate(String tmpl, String label, String value) {
		if (tmpl == null)
			tmpl = strings[28];
		return tmpl.replaceAll(strings[40], label == null ? null : Matcher.quoteReplacement(label))
				.replaceAll(strings[3], value == null ? null : Matcher.quoteReplacement(value));
	}

	/**
	 * Chooses a renderer from the type string, checked in a fixed order. For three of the types, a
	 * chart with fewer than three row labels gets a line or grid plot in place of the usual one.
	 */
	String createRenderer(String type) throws IOException {
		if (type.equals(strings[34])) {
			if (chart.getRowLabels().size() < 3)
				return encodeImage(new LinePlot(chart));
			return encodeImage(new RadarAreaChart(chart));
		}
		if (type.equals(strings[32])) {
			if (chart.getRowLabels().size() < 3)
				return encodeImage(new LinePlot(chart));
			return encodeImage(new StackedBarChart(chart));
		}
		if (type.equals(strings[25])) {
			if (chart.getRowLabels().size() < 3)
				return encodeImage(new GridPlot(chart));
			return encodeImage(new StackedBarPlot(chart));
		}
		if (type.equals(strings[12]))
			return encodeImage(new RadarChart2(chart));
		if (type.equals(strings[8]))
			return encodeImage(new GridPlot(chart));
		if (type.equals(strings[35]))
			return encodeImage(new BarChart(chart));
		if (type.equals(strings[33]))
			return encodeImage(new LinePlot(chart));
		if (type.equals(strings[39]))
			return encodeImage(new LineChart(chart));
		if (type.equals(strings[26]))
			return encodeImage(new RadarChart(chart));
		// An unrecognised type gets a radar area chart, or a grid plot when there are fewer than
		// three rows.
		if (chart.getRowLabels().size() < 3)
			return encodeImage(new GridPlot(chart));
		return encodeImage(new RadarAreaChart(chart));
	}

	/**
	 * Emits one map per data series, in series order, holding its colour as red, green and blue
	 * components formatted into one string, plus the series name.
	 */
	ConfigNode buildLegend() {
		SeriesList2 cl = chart.getData();
		ConfigNode legend = ConfigNode.ofList();
		for (int i = 0; i < cl.size(); i++) {
			DataSeries ds = cl.get(i);
			ConfigNode item = ConfigNode.ofMap();
			legend.add(item);
			Color color = ds.getColor();
			int red = color.getRed();
			int green = color.getGreen();
			int blue = color.getBlue();
			item.put(strings[14], (Object) String.format(strings[19], red, green, blue));
			item.put(strings[24], (Object) ds.getName());
		}
		return legend;
	}

	/**
	 * Renders at scale 1.0 through a temporary file. The image is written in the table's format,
	 * read back as bytes, the file is deleted, and the bytes are Base64-encoded.
	 */
	private String encodeImage(ChartBase chart) throws IOException {
		BufferedImage image = chart.render(1.0);
		File tmp = File.createTempFile(strings[29], strings[22]);
		ImageIO.write(image, strings[20], tmp);
		byte[] bytes = Files.readAllBytes(tmp.toPath());
		tmp.delete();
		return Base64Codec.encodeBytes(bytes);
	}

	/**
	 * Builds a new dataset from the project, the sections and the query's current selection,
	 * replacing any earlier one.
	 */
	public void setData(DocumentViewer project, List<Section> groups,
			RowQuery query) {
		dataset = new DataSet(project, groups, query.getSelected());
	}

	public String render() throws IOException {
		return encodeImage(dataset.getChart());
	}

	/**
	 * Produces one entry per dataset entry: an index label built from the position, then the
	 * category and asset labels when they are present, and the caption in every case.
	 */
	public ConfigNode buildItemList() {
		ConfigNode result = ConfigNode.ofList();
		List<SeriesEntry> entries = dataset.getEntries();
		for (int i = 0; i < entries.size(); i++) {
			SeriesEntry entry = entries.get(i);
			ConfigNode item = ConfigNode.ofMap();
			item.put(strings[17], (Object) LabelIndex.getLabel(i));
			MindMapNode info = entry.getCategory();
			AssetElement element = entry.getAsset();
			if (info != null)
				item.put(strings[10],
						(Object) formatTemplate(rowTemplate, info.getLabel(), info.getText()));
			if (element != null)
				item.put(strings[7],
						(Object) formatTemplate(colTemplate, element.getName(),
								element.getFullName()));
			String caption = entry.getCaption();
			item.put(strings[27], (Object) caption);
			result.add(item);
		}
		return result;
	}

	// Decodes the class's string table from two encoded blocks.
	static {
		// Decodes two encoded blocks into one 42-entry table. The first chunk's length is preset,
		// and the character after each chunk gives the next chunk's length. Each character is
		// XORed with the block key combined with one of seven masks chosen by its position in the
		// chunk. The second block uses a different key and starting length, and the loop ends once
		// that block runs out.
		String[] table = new String[42];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = 2;
		int pos = -1;
		int key = 46;
		boolean lastSource = false;
		while (true) {
			pos++;
			char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 121;
					break;
				case 3:
					mask = 100;
					break;
				case 4:
					mask = 34;
					break;
				case 5:
					mask = 106;
					break;
				default:
					mask = 41;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < sourceLength) {
				chunkLength = source.charAt(pos);
				continue;
			}
			if (lastSource)
				break;
			source = "";
			sourceLength = "".length();
			chunkLength = 4;
			pos = -1;
			key = 38;
			lastSource = true;
		}
		strings = table;
	}
}
