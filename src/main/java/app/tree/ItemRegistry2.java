package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An ordered registry of labeled items, indexed by key, with a version that
 * changes on every modification.
 */

public class ItemRegistry2 {

	@Override
	public String toString() {
		return NAME;
	}

	//~ Instance fields ..............................................................................

	private final List<LabeledItem> items;
	private final Map<String, LabeledItem> byName;

	/*
	 * Version counter, checked by ItemSelection2 to detect changes.
	 */
	private long version = Long.MIN_VALUE;

	//~ Constructor(s) ...............................................................................

	public ItemRegistry2() {
		this.items = new ArrayList<>();
		this.byName = new HashMap<>();
	} // constructor()

	//~ Methods ......................................................................................

	/**
	 * Replace all items in the registry with those in the supplied list.
	 */
	public void setAll(List<LabeledItem> items) {
		for (LabeledItem li : this.items) {
			li.getOwner().getReporter().unregister(li);
		}
		this.items.clear();
		this.byName.clear();
		for (LabeledItem li : items) {
			li.getOwner().getReporter().register(li);
			this.items.add(li);
			byName.put(li.getKey(), li);
		}
		incrementVersion();
	} // setAll(List<?>)

	/**
	 * Add an item to the registry.
	 */
	public void add(LabeledItem li) {
		if (items.contains(li)) {	// Item is already in registry
			return;
		}
		li.getOwner().getReporter().register(li);
		this.items.add(li);
		byName.put(li.getKey(), li);
		this.incrementVersion();
	} // add(LabeledItem)

	public int size() {
		return this.items.size();
	} // size()

	public LabeledItem get(String name) {
		return this.byName.get(name);
	} // get(String)

	public boolean contains(LabeledItem item) {
		return this.items.contains(item);
	}

	public List<LabeledItem> getItems() {
		return this.items;
	}

	public List<LabeledItem> getEntries() {
		return getItems();
	}

	/**
	 * Serialize the registry and each of its items.
	 * @param wtr A writer for XML output.
	 * @param verbose passed on to each item's writer
	 */
	void writeTo(CompactXmlWriter wtr, boolean verbose) {
		wtr.beginObject(strings[3]);
		for (LabeledItem item : this.getItems()) {
			item.writeTo(wtr, verbose);
		}
		wtr.endObject();
	} // writeTo(CompactXmlWriter, boolean)

	/**
	 * Load the items from the given node.
	 * @param root The node holding the registry.
	 * @param ctx The context the loaded items belong to.
	 */
	void readFrom(Node root, DocumentViewer ctx) {
		Node coll = root.findElementByName(strings[0]);
		if (coll == null) {
			return;
		}

		// Load each item and add it to the registry.
		for (Node n : coll.getElementsByName(strings[2])) {
			add(new LabeledItem(n, ctx));
		}
	} // readFrom(Node, DocumentViewer)

	/**
	 * Get the version value of the registry.
	 */
	public long getVersion() {
		return version;
	}

	/**
	 * Increment the version number. This *must* be called on every change.
	 */
	void incrementVersion() {
		version++;
	}

	public int indexOf(LabeledItem li) {
		return items.indexOf(li);
	}

	private static final String NAME;

	public static String describe(DocumentViewer ctx, Set<LabeledItem> set) {
		if (set == null || set.isEmpty()) {
			return Strings.applyCase(strings[3], TextStyle2.Sentence);
		} else {
			List<LabeledItem> items = new ArrayList<>();
			for (LabeledItem li : ctx.getLogger().getItems()) {
				if (set.contains(li)) {
					items.add(li);
				}
			}
			if (items.size() == 0) {
				return Strings.applyCase(strings[3], TextStyle2.Sentence);
			} else if (items.size() == 1) {
				return items.get(0).toString();
			} else {
				var sb = new StringBuilder();
				for (LabeledItem li : items) {
					if (sb.length() > 0) {
						sb.append(strings[1]);
					}
					sb.append(li.getKey());
				}
				return sb.toString();
			}
		}
	}

	/*
	 * Decode one packed run of string constants into the table, starting at
	 * index start. Each chunk after the first is preceded by its length.
	 * Returns the next free index.
	 */
	private static int unpack(String[] table, int start, String packed, int firstLength, int key) {
		final int[] mask = { 59, 103, 72, 109, 64, 17, 58 };
		int index = start;
		int length = packed.length();
		int pos = 0;
		int chunkLength = firstLength;
		while (true) {
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			table[index++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return index;
			}
			chunkLength = packed.charAt(pos);
			pos++;
		}
	}

	private static final String[] strings;
	static {
		String[] table = new String[4];
		int next = unpack(table, 0, "", 7, 41);
		unpack(table, next, "", 6, 83);
		strings = table;
		NAME = Strings.applyCase(strings[3], TextStyle2.Upper);
	} // strings
} // class: ItemRegistry2
