package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An ItemSelection2 is a wrapper around a set of LabeledItems. It provides
 * a few basic set operations, with versioning to keep itself in sync with the
 * underlying registry. When a context is provided, items that are no longer
 * present in that context's registry are dropped from the set, and
 * modifications are checked against the context.
 *
 * To ensure items are unique, a HashSet is used internally. The versioning
 * mechanism ensures that this set is consistent with the registry when
 * iterated.
 */

public class ItemSelection2 implements Iterable<LabeledItem> {
	/*
	 * The set object that holds the items.
	 */
	private final Set<LabeledItem> items = new HashSet<>();

	/*
	 * The registry version at the last refresh.
	 */
	private long version = Long.MIN_VALUE;

	/*
	 * If set, then items are checked against this context's registry and
	 * modifications against the context.
	 */
	private final DocumentViewer lockedContext;

	/*
	 * A cached text summary of the current state of the selection object,
	 * in the form of a comma-delimited list.
	 */
	private String cachedText;

	/*
	 * Cached result of canModify().
	 */
	private Boolean cachedValid = null;

	/*
	 * Construct a new object with an empty set.
	 */
	public ItemSelection2(DocumentViewer lockedContext) {
		this.lockedContext = lockedContext;
	}

	/*
	 * Construct a new object that contains the initial set of items.
	 */
	public ItemSelection2(DocumentViewer lockedContext, Collection<LabeledItem> collection) {
		this.lockedContext = lockedContext;
		if (collection != null) {
			this.items.addAll(collection);
		}
	}

	/*
	 * Return the number of entries in the set.
	 */
	public int size() {
		refresh();
		return items.size();
	}

	/*
	 * Return the empty condition of the set.
	 */
	public boolean isEmpty() {
		refresh();
		return items.isEmpty();
	}

	/*
	 * Add an item to the set and invalidate the cache.
	 */
	public void add(LabeledItem item) {
		if (item == null) {
			return;
		}
		refresh();
		// Don't add items that are already in the set or when the selection
		// can't be modified.
		if (items.contains(item)) {
			return;
		}
		if (!canModify()) {
			return;
		}
		items.add(item);
		cachedText = null;
		cachedValid = null;
	} // add(LabeledItem)

	/*
	 * Add a set of items to the current set.
	 */
	public void addAll(Set<LabeledItem> set) {
		if (set == null || set.isEmpty()) {
			return;
		}
		refresh();
		// Don't add items that are already in the set or when the selection
		// can't be modified.
		if (items.containsAll(set)) {
			return;
		}
		if (!canModify()) {
			return;
		}
		items.addAll(set);
		cachedText = null;
		cachedValid = null;
	}

	/*
	 * Add all items from the other selection object.
	 */
	public void addAllFrom(ItemSelection2 set) {
		if (set == null || set.isEmpty()) {
			return;
		} else {
			addAll(set.items);
		}
	}

	/*
	 * Replace all items with the new set.
	 */
	public void replaceAll(Set<LabeledItem> set) {
		clear();
		addAll(set);
	}

	/*
	 * Remove an existing item from the set.
	 */
	public void remove(LabeledItem item) {
		refresh();
		if (!items.contains(item)) {
			return;
		}
		if (!canModify()) {
			return;
		}
		items.remove(item);
		cachedText = null;
		cachedValid = null;
	}

	/*
	 * Clear the set.
	 */
	public void clear() {
		if (items.isEmpty()) {
			return;
		}
		if (!canModify()) {
			return;
		}
		items.clear();
		cachedText = null;
		cachedValid = null;
	}


	/*
	 * Return whether or not the set contains the specified item.
	 */
	public boolean contains(LabeledItem item) {
		refresh();
		return items.contains(item);
	}

	@Override
	public Iterator<LabeledItem> iterator() {
		refresh();
		return items.iterator();
	}

	/**
	 * Remove any items that are no longer present in the backing registry.
	 * If this context is null, no action is taken.
	 */
	private void refresh() {
		// A missing context deactivates locking.
		if (lockedContext == null) {
			return;
		}
		var reg = lockedContext.getLogger();
		// Quick out if versions match.
		if (version >= reg.getVersion()) {
			return;
		}
		cachedValid = null;

		// Figure out which are missing from the registry and delete
		// them from the set.
		List<LabeledItem> deleted = null;
		for (LabeledItem li : items) {
			if (!reg.contains(li)) {
				if (deleted == null) {
					deleted = new ArrayList<>();
				}
				deleted.add(li);
			}
		}
		if (deleted != null) {
			items.removeAll(deleted);
			cachedText = null;
		}

		// Update the version.
		version = reg.getVersion();
	} // refresh()

	/*
	 * Get the text value.
	 */
	@Override
	public String toString() {
		refresh();
		if (cachedText == null || cachedText.length() == 0) {
			cachedText = describe(lockedContext, items);
		}
		return cachedText;
	}

	/**
	 * Format the given set of items (from the specified context).
	 */
	public static String describe(DocumentViewer ctx, Set<LabeledItem> itemsToList) {
		if (itemsToList == null || itemsToList.size() == 0 || ctx == null) {
			return "";
		}

		var reg = ctx.getLogger();
		var tmp = new StringBuilder();

		// Do this on the reg instead of itemsToList to guarantee
		// the order will be the same as in the registry.
		for (LabeledItem li : reg.getItems()) {
			if (itemsToList.contains(li)) {
				if (tmp.length() > 0) {
					tmp.append(',');
				}
				tmp.append(li.getDisplayName(false));
			}
		}
		return tmp.toString();
	} // describe(DocumentViewer, Set)

	/**
	 * Compares the items of the two objects without regard to iteration
	 * order. Can also check equality to a collection.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o == null) {
			return false;
		} else {
			Set<LabeledItem> other = new HashSet<>();
			if (o instanceof ItemSelection2) {
				ItemSelection2 otherSel = (ItemSelection2)o;
				otherSel.refresh();
				other.addAll(otherSel.getItems());
			} else if (o instanceof Collection) {
				other.addAll((Collection<LabeledItem>)o);
			} else {
				return false;
			}
			this.refresh();
			return this.items.equals(other);
		}
	} // equals(Object)

	@Override
	public int hashCode() {
		return items.hashCode();
	}

	/**
	 * Output the collection of items to the specified writer.
	 */
	public void writeTo(CompactXmlWriter wtr, boolean verbose) {
		refresh();
		if (items.size() > 0 && lockedContext != null) {
			wtr.beginObject(strings[2]);
			for (LabeledItem li : items) {
				wtr.beginObject(strings[3]);
				wtr.putString("", li.getDisplayName(verbose));
				wtr.endObject();
			}
			wtr.endObject();
		}
	} // writeTo(CompactXmlWriter, boolean)

	/**
	 * Load items from the given node.
	 */
	public void readFrom(Node parent) {
		if (parent == null || lockedContext == null) {
			return;
		}

		// Each entry holds an item's display name. Convert the text back
		// into a LabeledItem and resolve it against the current context.
		var coll = parent.findElementByName(strings[1]);
		if (coll == null) {
			return;
		}
		for (Node n : coll.getElementsByName(strings[0])) {
			String disp = n.setAttr("", (String)null);
			LabeledItem loaded = Lookup.findItem(lockedContext, disp);
			if (loaded != null) {
				items.add(loaded);
			}
		}
	} // readFrom(Node)

	/**
	 * Whether or not this selection can be modified at the time of the call.
	 * If the underlying app context is null or loading, then this call always
	 * returns true. Otherwise the result is cached until the selection or
	 * the registry changes.
	 */
	public boolean canModify() {
		if (lockedContext == null || lockedContext.isLoading()) {
			return true;
		}

		refresh();
		if (cachedValid != null) {
			return cachedValid;
		}

		if (!DocumentViewer.isAllowed(lockedContext)) {
			return cachedValid = false;
		}

		// An empty selection can always be modified.
		if (this.items.isEmpty()) {
			return cachedValid = true;
		}

		// It is allowed only if there exists some underlying item
		// that is editable.
		for (LabeledItem li : items) {
			if (li.isEditable()) {
				return cachedValid = true;
			}
		}
		return cachedValid = false;
	} // canModify()

	/**
	 * Return whether or not there is an overlap between the two selection
	 * objects.
	 */
	public boolean intersects(ItemSelection2 other) {
		if (this.items.isEmpty()) {
			return false;
		}
		if (other == null || other.items.isEmpty()) {
			return false;
		}
		this.refresh();
		other.refresh();
		return !Collections.disjoint(this.items, other.items);
	}

	/**
	 * Whether or not this selection overlaps with the set. Null and empty
	 * values are allowed, but will always return false.
	 */
	public boolean intersectsAny(Set<LabeledItem> set) {
		if (this.items.isEmpty()) {
			return false;
		}
		if (set == null || set.isEmpty()) {
			return false;
		}
		this.refresh();
		return !Collections.disjoint(this.items, set);
	}

	/**
	 * Return a copy of this object.
	 */
	public ItemSelection2 copy() {
		var cpy = new ItemSelection2(this.lockedContext);
		cpy.items.addAll(this.items);
		return cpy;
	}

	/** The items of the selection. */
	public Set<LabeledItem> getKeys() {
		return getItems();
	}

	/**
	 * Return the items contained in the selection.
	 */
	public Set<LabeledItem> getItems() {
		refresh();
		return items;
	}

	/*
	 * Decode one packed run of string constants into the table, starting at
	 * index start. Each chunk after the first is preceded by its length.
	 * Returns the next free index.
	 */
	private static int unpack(String[] table, int start, String packed, int firstLength, int key) {
		final int[] mask = { 13, 18, 85, 96, 120, 74, 38 };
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
		int next = unpack(table, 0, "", 6, 83);
		unpack(table, next, "", 7, 121);
		strings = table;
	} // strings
} // class: ItemSelection2
