package app.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An ordered list of key/value entries, each filed under a group; the rows of
 * the attribute table editors and the attributes saved with an item.
 */
public class Attributes {

	private static final String ELEMENT = "attributes";
	private static final String ENTRY = "entry";
	private static final String GROUP = "group";
	private static final String KEY = "key";
	private static final String VALUE = "value";
	private static final String COMMENT = "comment";

	private final List<KeyValue> entries = new ArrayList<KeyValue>();

	public Attributes() {
	}

	/** A copy whose entries can be edited without touching the source. */
	public Attributes(Attributes source) {
		// Each entry is copied, so edits to either list leave the other alone.
		replaceAll(source);
	}

	/** Sets the value of the entry with this group and key, adding the entry if there is none. */
	public void put(String group, String key, String value) {
		putEntry(group, key, value);
	}

	private KeyValue putEntry(String group, String key, String value) {
		for (KeyValue entry : entries) {
			// A null group is compared as an empty group.
			if (entry.getGroup().equals(group == null ? "" : group) && entry.getKey().equals(key)) {
				entry.setValue(value);
				return entry;
			}
		}
		KeyValue entry = new KeyValue(group, key, value);
		// A new entry goes to the end; an existing entry keeps its place.
		entries.add(entry);
		return entry;
	}

	/** Adds a copy of the entry, or gives its value and comment to the entry with its group and key. */
	public void add(KeyValue entry) {
		// The comment is always replaced, even when the matching entry already had one.
		putEntry(entry.getGroup(), entry.getKey(), entry.getValue()).setComment(entry.getComment());
	}

	/** The value of the first entry with this key, or null. */
	public String get(String key) {
		// Looks at the key only, so an entry of another group with the same key can answer first.
		for (KeyValue entry : entries) {
			if (entry.getKey().equals(key))
				return entry.getValue();
		}
		return null;
	}

	/** The entry at the index, or null past either end. */
	public KeyValue get(int index) {
		return index < 0 || index >= entries.size() ? null : entries.get(index);
	}

	public List<KeyValue> getEntries() {
		// The list cannot be changed through this view, but its entries can.
		return Collections.unmodifiableList(entries);
	}

	public int size() {
		return entries.size();
	}

	public void clear() {
		entries.clear();
	}

	/** Inserts a blank entry at the index, kept within the list. */
	public void insertAt(int index) {
		// The index is clamped: -3 inserts at the start, and 99 in a list of 2 inserts at the end.
		entries.add(Math.max(0, Math.min(index, entries.size())), new KeyValue("", "", ""));
	}

	public void removeAt(int index) {
		if (index >= 0 && index < entries.size())
			entries.remove(index);
	}

	/** Removes the entries at all the indices given, in any order. */
	public void removeIndices(int[] indices) {
		int[] sorted = indices.clone();
		Arrays.sort(sorted);
		// Goes from the highest index down, so a removal does not shift the indices still to come.
		// A repeated index is removed once: {2, 0, 2} removes 2, then 0.
		for (int i = sorted.length - 1; i >= 0; i--) {
			if (i == sorted.length - 1 || sorted[i] != sorted[i + 1])
				removeAt(sorted[i]);
		}
	}

	/** Makes this list a copy of the other's entries. */
	public void replaceAll(Attributes other) {
		// Copying into itself would clear the source first and leave it empty.
		if (other == this)
			return;
		entries.clear();
		for (KeyValue entry : other.entries)
			entries.add(new KeyValue(entry));
	}

	/** Blanks the entry at the index; past the end (or below zero) adds a blank entry. */
	public void resetAt(int index) {
		if (index < 0 || index >= entries.size()) {
			entries.add(new KeyValue("", "", ""));
			return;
		}
		// The group stays; the key and the value are blanked.
		entries.set(index, new KeyValue(entries.get(index).getGroup(), "", ""));
	}

	/** Writes the entries as one element holding an element each; nothing when empty. */
	public void write(CompactXmlWriter w) {
		// An empty list writes no element at all, rather than an empty one.
		if (entries.isEmpty())
			return;
		w.beginObject(ELEMENT);
		for (KeyValue entry : entries) {
			w.beginObject(ENTRY);
			w.putString(GROUP, entry.getGroup());
			w.putString(KEY, entry.getKey());
			w.putString(VALUE, entry.getValue());
			// An empty comment is left out of the output.
			if (!entry.getComment().isEmpty())
				w.putString(COMMENT, entry.getComment());
			w.endObject();
		}
		w.endObject();
	}

	/** Adds the entries held by a configuration node's child elements; a null node adds none. */
	public void load(Node node) {
		if (node == null)
			return;
		for (Node child : node.getChildElements()) {
			// Goes through putEntry, so an entry that already has this group and key is updated
			// rather than added twice.
			KeyValue entry = putEntry(child.getAttr(GROUP), child.getAttr(KEY), child.getAttr(VALUE));
			// Without the attribute, the entry keeps any comment it had.
			if (child.hasAttr(COMMENT))
				entry.setComment(child.getAttr(COMMENT));
		}
	}

	/** Whether the project's options switch the debug output on: option "debug" set to true. */
	public boolean isDebug() {
		// True only for "true" in any case; any other value, or no entry, gives false.
		return Boolean.parseBoolean(get("debug"));
	}

	/** The deepest item level the project's exports go to: option "maxLevel", else no limit. */
	public int getMaxLevel() {
		return intOption("maxLevel", Integer.MAX_VALUE);
	}

	/** How the project's exports show item states: option "displayMode", else 0. */
	public int getDisplayMode() {
		return intOption("displayMode", 0);
	}

	private int intOption(String key, int fallback) {
		String value = get(key);
		try {
			// Spaces around the number are allowed. Text that is not a whole number falls back
			// too.
			return value == null ? fallback : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Writes the options into the project file, as write does. */
	public void writeTo(CompactXmlWriter w) {
		write(w);
	}
}
