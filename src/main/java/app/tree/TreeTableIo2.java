/*
 * Exports the visible rows of a JTree as delimited text and imports such text back onto topic and
 * catalog items. writeTree picks the columns into the shared columns field, writes header cells,
 * then dispatches each row's user object to writeTopic, writeNode, writeLink or writeItem, which
 * all read that field. readTable goes the other way: readWithHeader maps the second line's labels
 * into an ImportColumns, and each data line's key prefix chooses importTopicItem or
 * importCatalogItem, both ending in applyRow. Header labels and prefixes come from TEXTS, filled
 * once by the static initializer.
 */
package app.tree;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeTableIo2 {
	private final JTree tree;
	private final DocumentViewer context;
	private final ProfileValueTable listener;
	private final Section section;
	private final Topic registry;
	private final Map<TreeNode5, RuleEvaluator> cellValues;
	private final Actions history;
	/**
	 * Read from the context once in the constructor.
	 */
	private NodeTree3 plugins;
	/**
	 * Set by writeTree and read by writeNode and writeItem, so those writers only work after
	 * writeTree has chosen the columns.
	 */
	private List<TreeNode5> columns;
	private static final String[] TEXTS;

	// the literals are kept xor-encoded in length-prefixed chunks
	static {
		String[] texts = new String[22];
		// The first call returns the next free slot, so the second call appends its strings after
		// the first batch in the same array.
		int count = decodeAll("", (char) 2, 51, texts, 0);
		decodeAll("", (char) 6, 117, texts, count);
		TEXTS = texts;
	}

	/**
	 * Every chunk except the first is preceded by one char giving its length; for lengths 2 then
	 * 3, chars 0–1 are a chunk, char 2 holds 3, and chars 3–5 are the next chunk.
	 */
	private static int decodeAll(String data, char firstLength, int key, String[] out, int count) {
		int length = data.length();
		char chunkLength = firstLength;
		int index = -1;
		while (true) {
			index++;
			out[count++] = decode(data.substring(index, index + chunkLength), key);
			index += chunkLength;
			if (index >= length) {
				return count;
			}
			chunkLength = data.charAt(index);
		}
	}

	/**
	 * Each char is XORed with key ^ mask(index % 7), so the mask repeats every seven chars; chunks
	 * must be non-empty because the do-while touches index 0 before testing.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (key ^ mask(index % 7)));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Positions 6 and above, and negatives, fall to the default.
	 */
	private static int mask(int position) {
		switch (position) {
			case 0:
				return 5;
			case 1:
				return 106;
			case 2:
				return 43;
			case 3:
				return 18;
			case 4:
				return 75;
			case 5:
				return 16;
			default:
				return 123;
		}
	}

	public TreeTableIo2(JTree tree, DocumentViewer context, Section section, Topic registry,
			Map<TreeNode5, RuleEvaluator> cellValues, ProfileValueTable listener) {
		this.tree = tree;
		this.context = context;
		this.section = section;
		this.registry = registry;
		this.cellValues = cellValues;
		// Later writers use this cached history, while applyRow fetches it from the context again.
		history = context.getHistory();
		plugins = context.getPlugins();
		this.listener = listener;
	}

	public void writeTree(PrintWriter writer, Collection<Object> exportOnly,
			Collection<TreeNode5> includedColumns, Filter filter) {
		Strings[] _refs = AbstractViewPanel.getBuffers();
		// A null selection exports every plugin column; otherwise the kept columns follow the
		// plugin list's order, not the collection's.
		if (includedColumns == null) {
			columns = context.getPluginList();
		}
		if (includedColumns != null || _refs != null) {
			columns = new ArrayList<TreeNode5>();
			for (TreeNode5 column : context.getPluginList()) {
				if (includedColumns.contains(column)) {
					columns.add(column);
				}
				if (_refs != null)
					break;
			}
		}
		CsvWriter csvWriter = new CsvWriter(writer, context);
		// readTable recognises an exported table by comparing its first field with TEXTS[9],
		// ignoring case.
		csvWriter.appendString(TEXTS[9]);
		csvWriter.appendString(TEXTS[11]);
		firstHeader: {
			for (int col = 0; col < columns.size(); col++) {
				csvWriter.appendString(TEXTS[6]);
				if (_refs != null)
					break firstHeader;
			}
			csvWriter.appendString(TEXTS[17]);
		}
		secondHeader: {
			for (int col = 0; col < columns.size(); col++) {
				csvWriter.appendString(TEXTS[2]);
				if (_refs != null)
					break secondHeader;
			}
			csvWriter.open();
			csvWriter.appendString(Strings.get(TEXTS[19]));
			csvWriter.appendString(Strings.get(TEXTS[15]));
		}
		firstNames: {
			for (TreeNode5 column : columns) {
				csvWriter.appendString(column.getName());
				if (_refs != null)
					break firstNames;
			}
			csvWriter.appendString(TEXTS[17]);
		}
		secondNames: {
			for (TreeNode5 column : columns) {
				csvWriter.appendString(column.getName());
				if (_refs != null)
					break secondNames;
			}
			csvWriter.open();
		}
		// JTree counts only displayed rows, so children of collapsed nodes are not exported.
		int rowCount = tree.getRowCount();
		for (int i = 0; i < rowCount; ++i) {
			TreePath rawPath = tree.getPathForRow(i);
			if (rawPath != null || _refs != null) {
				int pathLength = rawPath.getPathCount();
				// Requires the tree model to hold DefaultMutableTreeNode instances; any other node
				// type fails this cast.
				Object pathObj = ((DefaultMutableTreeNode) rawPath.getLastPathComponent()).getUserObject();
				// A null or empty exportOnly exports every row; otherwise only rows whose user
				// object it contains.
				boolean export = exportOnly == null || exportOnly.isEmpty() || exportOnly.contains(pathObj);
				if (export || _refs != null) {
					rowBody: {
						// Topic and TopicNode are matched by exact class, so subclasses of them
						// fall through to the instanceof checks below.
						if (pathObj.getClass() == Topic.class) {
							writeTopic(csvWriter, pathLength, (Topic) pathObj);
							if (_refs == null)
								break rowBody;
						}
						if (pathObj.getClass() == TopicNode.class) {
							writeNode(csvWriter, pathLength, (TopicNode) pathObj, filter);
							if (_refs == null)
								break rowBody;
						}
						if (pathObj instanceof NodeLink) {
							writeLink(csvWriter, pathLength, (NodeLink) pathObj, filter);
							if (_refs == null)
								break rowBody;
						}
						if (pathObj instanceof Item) {
							writeItem(csvWriter, pathLength, (Item) pathObj, filter);
							if (_refs == null)
								break rowBody;
						}
						if (pathObj instanceof LinkEntry)
							writeLink(csvWriter, pathLength, ((LinkEntry) pathObj).getLink(), filter);
					}
				}
			}
			if (_refs != null)
				break;
		}
	}

	private void writeTopic(CsvWriter csvWriter, int pathLength, Topic treeFolder) {
		csvWriter.appendString(TEXTS[3] + treeFolder.getName());
		csvWriter.appendString(treeFolder.getTitle());
		csvWriter.open();
	}

	private void writeLink(CsvWriter csvWriter, int pathLength, NodeLink link, Filter filter) {
		// A link with no target writes nothing for its row.
		if (link == null)
			return;
		writeNode(csvWriter, pathLength, link.getBlock(), filter);
	}

	private void writeNode(CsvWriter csvWriter, int pathLength, TopicNode treeNode, Filter filter) {
		Strings[] _refs = AbstractViewPanel.getBuffers();
		if (treeNode == null)
			return;
		label: {
			// Foldable nodes get the TEXTS[1] prefix instead of TEXTS[0], so the prefix tells
			// folding nodes apart in the output.
			if (treeNode.isFoldable()) {
				csvWriter.appendString(TEXTS[1] + treeNode.getText());
				if (_refs == null)
					break label;
			}
			csvWriter.appendString(TEXTS[0] + treeNode.getText());
		}
		// The level is the path count minus one, so the root writes 0 and a node two levels below
		// it (path count 3) writes 2.
		csvWriter.appendKeyValue(pathLength - 1, treeNode.getKey());
		values: {
			for (TreeNode5 column : columns) {
				RuleEvaluator cellValue = cellValues.get(column);
				// Each cell is the node rated by the evaluator mapped to that column in the
				// current section and formatted through the filter.
				csvWriter.appendObject(CellValue4.format(filter, treeNode.rate(cellValue, section)));
				if (_refs != null)
					break values;
			}
			csvWriter.duplicate();
		}
		ValueStore entryValues = history.valuesFor(treeNode);
		for (TreeNode5 column2 : columns) {
			if (_refs != null)
				return;
			// Without stored values for this node, duplicate() is written for every column in
			// place of a value.
			if (entryValues == null) {
				csvWriter.duplicate();
				if (_refs != null)
					csvWriter.appendObject(entryValues.getValue(column2, section));
			} else {
				csvWriter.appendObject(entryValues.getValue(column2, section));
			}
			if (_refs != null)
				break;
		}
		csvWriter.open();
	}

	private void writeItem(CsvWriter csvWriter, int pathLength, Item treeTerm, Filter filter) {
		Strings[] _refs = AbstractViewPanel.getBuffers();
		if (treeTerm == null)
			return;
		csvWriter.appendString(TEXTS[7] + treeTerm.getName());
		csvWriter.appendKeyValue(pathLength - 1, treeTerm.toString());
		values: {
			for (TreeNode5 column : columns) {
				// Every exported column needs an entry in cellValues, since the lookup result is
				// dereferenced directly.
				Rating3 rating = cellValues.get(column).getRenderer().getOutcome(treeTerm, section);
				if (_refs != null)
					break values;
				// A level-2 rating while the status mode is 1 is written as duplicate() rather
				// than as formatted text.
				if (rating.getLevel() == 2 && context.getStatus().getMode() == 1) {
					csvWriter.duplicate();
					if (_refs != null)
						csvWriter.appendString(Rating3.formatBy(filter, rating));
				} else {
					csvWriter.appendString(Rating3.formatBy(filter, rating));
				}
			}
			csvWriter.appendString(TEXTS[21] + treeTerm.getDetail());
		}
		ValueStore entryValues = history.valuesFor(treeTerm);
		for (TreeNode5 column2 : columns) {
			if (_refs != null)
				return;
			if (entryValues == null) {
				csvWriter.duplicate();
				if (_refs != null)
					csvWriter.appendObject(entryValues.getValue(column2, section));
			} else {
				csvWriter.appendObject(entryValues.getValue(column2, section));
			}
			if (_refs != null)
				break;
		}
		csvWriter.open();
	}

	public void readTable(Reader reader) {
		Strings[] _refs = AbstractViewPanel.getBuffers();
		// The delimiter comes from the current status, so import must use the same setting the
		// export used.
		CsvReader csvReader = new CsvReader(reader, context.getStatus().getDelimiter());
		if (csvReader.getField(0).equalsIgnoreCase(TEXTS[9])) {
			readWithHeader(csvReader);
			if (_refs == null)
				return;
		}
		readPlain(csvReader);
	}

	// tables without the header line are not imported
	private void readPlain(CsvReader csvReader) {
	}

	private void readWithHeader(CsvReader reader) {
		// The arrays are sized from the first line's field count, so the label line read next must
		// not be wider.
		final ImportColumns ic = new ImportColumns(this, reader.getFieldCount());
		Strings[] _refs = AbstractViewPanel.getBuffers();
		reader.readNext();
		for (int col = 0; col < reader.getFieldCount(); ++col) {
			final String modelSpec = reader.getField(col);
			header: {
				// Labels are matched ignoring case; a field that matches none leaves its slot
				// null, and applyRow then skips it.
				if (modelSpec.equalsIgnoreCase(TEXTS[20])) {
					ic.keyIndex = col;
					if (_refs == null)
						break header;
				}
				if (modelSpec.equalsIgnoreCase(TEXTS[14])) {
					ic.valueIndex = col;
					if (_refs == null)
						break header;
				}
				if (modelSpec.equalsIgnoreCase(TEXTS[18])) {
					final String idxStr = reader.getNextField(col).trim();
					// A name that finds no column leaves the slot null, so that field is ignored
					// on every data line.
					final TreeNode5 column = Lookup.findColumn(context, idxStr);
					if (column != null) {
						ic.keyColumns[col] = column;
					}
					if (_refs == null)
						break header;
				}
				if (modelSpec.equalsIgnoreCase(TEXTS[5])) {
					final String idxStr = reader.getNextField(col).trim();
					final TreeNode5 column = Lookup.findColumn(context, idxStr);
					if (column != null) {
						ic.valueColumns[col] = column;
					}
				}
			}
			if (_refs != null)
				break;
		}
		List<String> modelList = new ArrayList<>();
		names: {
			for (int i = 0; i < ic.getColumnCount(); ++i) {
				TreeNode5 tmp = ic.keyColumns[i];
				if (_refs != null)
					break names;
				if (tmp != null) {
					modelList.add(tmp.getName());
				}
			}
			// Logs the names of the score columns that were resolved, in field order.
			Log.logAndRefreshMenu(LogLevel.INFO, TEXTS[13] + modelList);
		}
		try {
			do {
				if (!reader.readNext())
					return;
				String kv = reader.getNextField(ic.keyIndex);
				if (_refs != null)
					return;
				// The key carries a two-character prefix; a shorter key is logged, then
				// substring(2) throws and the catch below ends the import.
				if (kv.length() < 2) {
					DebugLog.log(TEXTS[8], Integer.valueOf(kv.length()));
				}
				String terminus = kv.substring(2);
				// Prefixes TEXTS[12] and TEXTS[10] both import into the registry and differ only
				// in how a failed lookup is logged; keys with any other prefix are skipped.
				if (kv.startsWith(TEXTS[12])) {
					if (!(importTopicItem(reader, terminus, ic))) {
						Log.logSourced(registry, terminus);
					}
				} else if (kv.startsWith(TEXTS[10])) {
					if (!(importTopicItem(reader, terminus, ic))) {
						Log.logSourcedWarning(registry, terminus);
					}
				} else if (kv.startsWith(TEXTS[16])) {
					if (!(importCatalogItem(reader, terminus, ic))) {
						Log.logOnceX(terminus);
					}
				}
			} while (_refs == null);
		} catch (Exception ex) {
			// Any exception stops the remaining lines, while rows already applied keep their
			// changes.
			DebugLog.passThrough(ex);
		}
	}

	private boolean importTopicItem(CsvReader reader, String term, ImportColumns columns) {
		Topic registry = this.registry;
		// The registry creates an item for an unknown term, so false means it could not supply
		// one.
		TreeNode4 node = registry.getOrAddItem(term);
		if (node == null) {
			return false;
		}
		applyRow(reader, columns, node);
		return true;
	}

	private boolean importCatalogItem(CsvReader reader, String modelSpec, ImportColumns ic) {
		NodeTree nwt = DiagramRegistry.getDefaultCatalog();
		// With no value column, valueIndex stays -1 and the lookup runs with a null second
		// argument.
		String idxStr = ic.valueIndex < 0 ? null : reader.getNextField(ic.valueIndex);
		String idxStr2 = null;
		if (idxStr != null && idxStr.startsWith(TEXTS[4])) {
			// Only a value starting with TEXTS[4] contributes, stripped of its first two
			// characters.
			idxStr2 = idxStr.substring(2);
		}
		Item item = nwt.findNode(modelSpec, idxStr2);
		if (item == null) {
			Log.logOnceX(modelSpec);
			return false;
		}
		applyRow(reader, ic, item);
		return true;
	}

	/**
	 * Each field position is read as a score if a key column was resolved for it and as stored
	 * text if a value column was.
	 */
	private void applyRow(CsvReader reader, ImportColumns ic, TreeItem item) {
		Strings[] _refs = AbstractViewPanel.getBuffers();
		Actions actions = context.getHistory();
		for (int col = 0; col < ic.getColumnCount(); ++col) {
			TreeNode5 keyColumn = ic.keyColumns[col];
			if (keyColumn != null) {
				String idxStr = reader.getNextField(col);
				Score score = parseScore(idxStr);
				apply: {
					// Unparseable scores are logged and leave the item's score unchanged.
					if (score == null) {
						Log.logIssueL(idxStr);
						if (_refs == null)
							break apply;
					}
					// A none score is skipped; otherwise the listener, when present, records an
					// override before the score is set through the column's evaluator.
					if (!Score.isNone(score)) {
						if (listener != null) {
							listener.setOverride(item, keyColumn, score);
						}
						item.setScore(cellValues.get(keyColumn), section, score);
					}
				}
			}
			TreeNode5 valueColumn = ic.valueColumns[col];
			if (valueColumn != null) {
				String idxStr = reader.getNextField(col);
				// Empty or null text leaves any existing stored value untouched.
				if (idxStr != null && idxStr.length() > 0) {
					actions.setValue(valueColumn, item, section, idxStr);
				}
			}
			if (_refs != null)
				break;
		}
	}

	private Score parseScore(String term) {
		// drop everything from the first '(' on
		int i = term.indexOf(40);
		if (i >= 0) {
			term = term.substring(0, i);
		}
		// A named score wins; only when the name is unknown is the text read as a number, so
		// "1.5(est)" is tried as "1.5".
		Score matchKind = Score.parse(term);
		if (matchKind != null) {
			return matchKind;
		}
		try {
			return Score.of(NumberText.parseDouble(term));
		} catch (Exception ex) {
			// Any parse failure yields null, which applyRow logs and skips.
			return null;
		}
	}
}
