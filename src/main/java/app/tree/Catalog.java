package app.tree;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A named catalog of entries, such as the topics of a help page or the
 * fields of an item's details: a tree of keys, each with a name, a body and
 * a note. The catalog NAME is read from the resource
 * {@code catalogs/NAME.properties} beside this class:
 * <pre>
 * title=The catalog's title
 * keys=first,second          (the top-level keys, in order)
 * first.name=First topic
 * first.children=a,b         (the keys under it, in order)
 * first.body=Text of the topic
 * first.note=A note on it
 * </pre>
 */
public class Catalog {

	/** The tag that marks an entry as chosen for the catalog. */
	public static final String MARKED = "marked";

	/**
	 * There is no leading slash, so the path is resolved relative to this class's package.
	 */
	private static final String RESOURCES = "catalogs/";

	/** The catalogs read so far, by name, for {@link #lookup}. */
	private static final Map<String, Catalog> loaded = new LinkedHashMap<String, Catalog>();

	private final Properties entries;

	private Catalog(Properties entries) {
		this.entries = entries;
	}

	/** One entry of a catalog. */
	public static final class Entry {
		private final String key;
		private final String label;

		Entry(String key, String label) {
			this.key = key;
			this.label = label;
		}

		public String getKey() {
			return key;
		}

		public String getLabel() {
			return label;
		}
	}

	/** Reads the catalog; an unknown or unreadable name is an error that names the resource. */
	public static synchronized Catalog load(String name) throws ExportException {
		// A name is read only once, and later loads return the same Catalog. A failed load is not
		// stored, so it is tried again next time.
		Catalog catalog = loaded.get(name);
		if (catalog != null)
			return catalog;
		String path = RESOURCES + name + ".properties";
		try (InputStream in = Catalog.class.getResourceAsStream(path)) {
			// getResourceAsStream gives null for a missing resource, and that is reported the same
			// way as a read failure.
			if (in == null)
				throw new ExportException(path);
			Properties entries = new Properties();
			// The file is read as UTF-8. Properties.load on the bare stream would read it as
			// ISO-8859-1.
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				entries.load(reader);
			}
			catalog = new Catalog(entries);
		}
		catch (IOException e) {
			throw new ExportException(path);
		}
		// Only catalogs that load successfully enter the map, so lookup searches them in the order
		// they were first loaded.
		loaded.put(name, catalog);
		return catalog;
	}

	public static Catalog open(String name) throws ExportException {
		return load(name);
	}

	/** The catalog of the help pages of a kind of window. */
	public static Catalog forKind(String kind) throws ExportException {
		return load(kind);
	}

	/** True when a catalog of that name can be read. */
	public static boolean exists(String name) {
		// A name that is already loaded counts without looking for the resource again.
		return loaded.containsKey(name) || Catalog.class.getResource(RESOURCES + name + ".properties") != null;
	}

	public static boolean hasEntry(String name) {
		return exists(name);
	}

	public static boolean contains(String name) {
		return exists(name);
	}

	/** The entry with the key in the catalogs read so far, first read first; else an entry labelled with the key. */
	public static synchronized Entry lookup(String key) {
		for (Catalog catalog : loaded.values()) {
			// A key matches when this catalog gives it a name or lists it at the top level. A key
			// found only in children lists, with no name, does not match.
			if (catalog.entries.containsKey(key + ".name") || catalog.getKeys().contains(key))
				return new Entry(key, catalog.getTitle(key));
		}
		// An unknown key is not an error: it becomes its own label.
		return new Entry(key, key);
	}

	private List<String> list(String property) {
		// A missing property gives an empty list, and blank parts are dropped: "a,,b " gives [a,
		// b].
		String value = entries.getProperty(property, "").trim();
		if (value.isEmpty())
			return Collections.emptyList();
		List<String> result = new ArrayList<String>();
		for (String part : value.split(",")) {
			if (!part.trim().isEmpty())
				result.add(part.trim());
		}
		return result;
	}

	public String getTitle() {
		return entries.getProperty("title", "");
	}

	public boolean isEmpty() {
		return getKeys().isEmpty();
	}

	/** The top-level keys. */
	public List<String> getKeys() {
		return list("keys");
	}

	public List<String> getRootTopics() {
		return getKeys();
	}

	/** Every key, each before the keys under it. */
	public List<String> getTopics() {
		List<String> result = new ArrayList<String>();
		for (String key : getKeys())
			collect(key, result);
		return result;
	}

	private void collect(String key, List<String> into) {
		// Keys already listed are skipped, so a key under two parents appears once, at its first
		// place, and a cycle in the children lists ends.
		if (into.contains(key))
			return;
		into.add(key);
		for (String child : getChildren(key))
			collect(child, into);
	}

	/** The keys under the key. */
	public List<String> getChildren(String key) {
		return list(key + ".children");
	}

	public List<String> getSubKeys(String key) {
		return getChildren(key);
	}

	public List<String> getEntries(String key) {
		return getChildren(key);
	}

	public int getChildCount(String key) {
		return getChildren(key).size();
	}

	public boolean isGroup(String key) {
		return getChildCount(key) > 0;
	}

	/** The entry's name, or the key itself where it has none. */
	public String getTitle(String key) {
		// A key with no name entry is shown as the key itself.
		return entries.getProperty(key + ".name", key);
	}

	public String getTopicName(String key) {
		return getTitle(key);
	}

	public String getValue(String key) {
		return getTitle(key);
	}

	public String getBody(String key) {
		return entries.getProperty(key + ".body", "");
	}

	public String getNote(String key) {
		return entries.getProperty(key + ".note", "");
	}

	/** True when the key is one of the catalog's pages. */
	public boolean containsPage(String key) {
		// Only keys reachable from the top-level keys count; a key that has entries in the file
		// but is never listed does not.
		return getTopics().contains(key);
	}
}
