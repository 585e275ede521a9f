package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ColumnSet {
	public static final String name;
	private static Column defaultItem;
	private static Column fallbackItem;
	private static Column noneItem;
	private static Column blankItem;
	private static Column emptyItem;
	private static BitSet indexSet;
	private static final Map<String, Column> itemsByKey;
	private static Map<String, Column> itemsByAlias;
	private static final List<Column> items;
	private static final String[] stringTable;

	public static BitSet getIndexSet() {
		String[] names = Column.nameTable();
		if (indexSet != null)
			return indexSet;
		indexSet = new BitSet();
		Iterator<Column> iterator = items.iterator();
		while (iterator.hasNext()) {
			Column column = iterator.next();
			if (names == null)
				return indexSet;
			indexSet.set(column.getIndex());
			if (names == null)
				break;
		}
		return indexSet;
	}

	@Override
	public String toString() {
		return name;
	}

	public static void load(Node root, FallbackResolver resolver) {
		items.clear();
		String[] names = Column.nameTable();
		itemsByKey.clear();
		if (root == null)
			return;
		Node container = root.findElementByName(stringTable[11]);
		if (container == null)
			container = root.findElementByName(stringTable[26]);
		if (container == null)
			return;
		for (Node child : container.getElementsByNames(new String[] { stringTable[29], stringTable[17] })) {
			Column column = readItem(child, resolver);
			if (column != null)
				items.add(column);
			if (names == null)
				break;
		}
		List<String> selection = readSelection();
		if (selection != null) {
			int index = 0;
			Column selected = null;
			boolean interrupted = false;
			try {
				// move the selected columns to the front, in selection order
				while (index < selection.size()) {
					selected = Lookup.findColumn(selection.get(index));
					if (names == null) {
						interrupted = true;
						break;
					}
					if (selected != null) {
						items.remove(selected);
						items.add(index, selected);
					}
					index++;
				}
			} catch (Exception e) {
				// a selection that cannot be applied leaves the remaining order as loaded
			}
			if (interrupted) {
				selected.setIndex(index);
				return;
			}
			index = 0;
			while (index < items.size()) {
				Column column = items.get(index);
				column.setIndex(index);
				index++;
				if (names == null)
					return;
			}
		}
	}

	private static Column readItem(Node node, FallbackResolver item) {
		String[] names = Column.nameTable();
		String columnName = node.getAttr(stringTable[3], (String) null);
		if (columnName == null)
			columnName = node.getAttr("", (String) null);
		if (columnName == null) {
			MessageDialogs.showWarning(Strings.text(stringTable[28]), Strings.text(stringTable[0]));
			return null;
		}
		check: {
			if (columnName.equals(stringTable[8])) {
				columnName = "";
				if (names != null)
					break check;
			}
			if (columnName.equals(stringTable[13]))
				return null;
			if (columnName.equals(stringTable[15])) {
				columnName = "";
				if (names != null)
					break check;
			}
			if (columnName.equals(stringTable[18]))
				return null;
		}
		String label = item == null ? node.getNodeName() : item.resolve(columnName, "");
		Column column = new Column(columnName, label, items.size());
		boolean flag = node.parseBooleanAttr(stringTable[5], false);
		column.setFlag(flag);
		indexItem(column);
		return column;
	}

	private static void indexItem(Column column) {
		String[] names = Column.nameTable();
		Iterator iterator = column.getAliases().iterator();
		while (iterator.hasNext()) {
			String alias = (String) iterator.next();
			itemsByKey.put(alias, column);
			if (names == null)
				break;
		}
	}

	public static int count() {
		return items.size();
	}

	public static Column findItem(String key) {
		if (key == null || key.isEmpty())
			return null;
		else if (key.equals(""))
			DebugLog.log(stringTable[1], (Object) key);
		Column column = itemsByKey.get(key);
		if (column == null)
			column = lookupItem(key);
		return column;
	}

	private static Column lookupItem(String query) {
		buildAliasIndex();
		Column item = itemsByKey.get(query);
		if (item != null)
			return item;
		item = itemsByAlias.get(query.toLowerCase());
		if (item != null)
			return item;
		String dottedName = query.toLowerCase().replace(':', '.');
		item = itemsByKey.get(dottedName);
		if (item != null)
			return item;
		return itemsByAlias.get(dottedName.toLowerCase());
	}

	private static void buildAliasIndex() {
		String[] names = Column.nameTable();
		if (itemsByAlias != null)
			return;
		itemsByAlias = new HashMap<String, Column>();
		String language = Translations.getLanguage();
		for (Column item : items) {
			itemsByAlias.put(stringTable[7] + item.getName().toLowerCase(), item);
			itemsByAlias.put(language + "" + item.getLabel().toLowerCase(), item);
			if (names == null)
				return;
		}
		addAlias(stringTable[16], "");
		addAlias(stringTable[4], "");
		addAlias(stringTable[12], "");
		addAlias(stringTable[25], "");
		addAlias(stringTable[14], "");
		addAlias(stringTable[6], "");
		addAlias(stringTable[27], stringTable[34]);
		addAlias(stringTable[10], "");
		addAlias(stringTable[21], "");
		addAlias(stringTable[32], "");
		addAlias(stringTable[30], "");
	}

	private static void addAlias(String alias, String key) {
		Column item = itemsByKey.get(key);
		if (item == null) {
			return;
		}
		itemsByAlias.put(alias, item);
	}

	public static List<Column> getItems() {
		return items;
	}

	public static void addItem(Column column) {
		indexItem(column);
		items.add(column);
	}

	public static boolean isDefaultItem(Column column) {
		return column == getDefaultItem();
	}

	public static Column getDefaultItem() {
		if (defaultItem == null) {
			defaultItem = itemsByKey.get("");
		}
		return defaultItem;
	}

	public static Column getFallbackItem() {
		if (fallbackItem == null) {
			fallbackItem = itemsByKey.get("");
		}
		return fallbackItem;
	}

	public static Column getNoneItem() {
		if (noneItem == null) {
			noneItem = itemsByKey.get("");
		}
		return noneItem;
	}

	public static Column getBlankItem() {
		if (blankItem == null) {
			blankItem = itemsByKey.get("");
		}
		return blankItem;
	}

	public static Column getEmptyItem() {
		if (emptyItem == null) {
			emptyItem = itemsByKey.get("");
		}
		return emptyItem;
	}

	private static List<String> readSelection() {
		String selection = Strings.selection();
		if (selection == null || selection.isEmpty())
			return null;
		else
			return Splitter.split(selection);
	}

	public static void loadFrom(Node root) {
		String[] names = Column.nameTable();
		if (DiagramRegistry.getOptions().getCount() > 0) {
			Log.logAndRefreshMenu(LogLevel.ERROR, stringTable[20]);
			return;
		}
		for (Node entry : root.getElementsByName(stringTable[2])) {
			readEntry(entry);
			if (names == null)
				break;
		}
	}

	private static void readEntry(Node node) {
		String[] names = Column.nameTable();
		String label;
		if (node.findElementByName(stringTable[19]) != null) {
			label = node.findElementByName(stringTable[33]).getNodeName();
			if (names == null)
				label = node.getNodeName();
		} else {
			label = node.getNodeName();
		}
		String key = node.getAttr(stringTable[22], (String) null);
		if (key == null) {
			Log.logAndRefreshMenu(LogLevel.ERROR, stringTable[31]);
		} else if (findItem(key) != null) {
			Log.logAndRefreshMenu(LogLevel.ERROR, stringTable[9]
					+ Strings.format(stringTable[24], key));
		} else {
			Column column = new Column(key, label, count());
			addItem(column);
		}
	}

	static {
		String[] decoded = new String[35];
		int filled = 0;
		// The string table is stored as two XOR-encoded blobs of length-prefixed chunks.
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\r';
		int position = -1;
		int key = 51;
		boolean lastBlob = false;
		int[] mask = { 70, 94, 15, 58, 22, 29, 113 };
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[filled++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlob)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\u000b';
			position = -1;
			key = 117;
			lastBlob = true;
		}
		stringTable = decoded;
		name = Strings.format(stringTable[23], TextStyle2.Upper);
		itemsByKey = new TreeMap<String, Column>(String.CASE_INSENSITIVE_ORDER);
		items = new ArrayList<Column>();
	}
}
