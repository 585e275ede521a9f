package app.tree;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The document's named bindings: those that hold everywhere, and those made for one topic. */
public class ItemStore {

	/**
	 * Insertion order is kept, so writeTo writes bindings in the order they were added. A binding
	 * with a known name replaces the old one but keeps its place.
	 */
	private final Map<String, BindingModel> entries = new LinkedHashMap<>();
	/**
	 * Each topic has its own name map, also kept in insertion order.
	 */
	private final Map<Topic, Map<String, BindingModel>> keyed = new LinkedHashMap<>();

	public Collection<BindingModel> getEntries() {
		return entries.values();
	}

	public BindingModel findEntry(String name) {
		return entries.get(name);
	}

	public Collection<BindingModel> getModels() {
		return getEntries();
	}

	public BindingModel find(String name) {
		return findEntry(name);
	}

	public BindingModel findRule(String name) {
		return findEntry(name);
	}

	public void addEntry(BindingModel entry) {
		entries.put(entry.getName(), entry);
	}

	/** The topics that have bindings of their own. */
	public Set<Topic> getKeys() {
		// A live view of the topics.
		return keyed.keySet();
	}

	public Collection<BindingModel> getKeyedEntries(Topic key) {
		Map<String, BindingModel> m = keyed.get(key);
		// A topic without bindings gives an empty list, never null.
		return m == null ? Collections.<BindingModel>emptyList() : m.values();
	}

	/** The topic's binding with this name, or null. */
	public BindingModel getKeyedEntries(Topic key, String name) {
		Map<String, BindingModel> m = keyed.get(key);
		return m == null ? null : m.get(name);
	}

	public Collection<BindingModel> getModels(Topic key) {
		return getKeyedEntries(key);
	}

	public BindingModel find(Topic key, String name) {
		return getKeyedEntries(key, name);
	}

	public BindingModel findRule(Topic key, String name) {
		return getKeyedEntries(key, name);
	}

	/** Writes the bindings, each with the names of its items; a topic's own ones name the topic. */
	public void writeTo(CompactXmlWriter writer) {
		// Bindings for everywhere come first, then each topic's bindings together.
		for (BindingModel entry : entries.values()) {
			write(writer, null, entry);
		}
		for (Map.Entry<Topic, Map<String, BindingModel>> e : keyed.entrySet()) {
			for (BindingModel entry : e.getValue().values()) {
				write(writer, e.getKey(), entry);
			}
		}
	}

	private static void write(CompactXmlWriter writer, Topic topic, BindingModel entry) {
		writer.beginObject("binding");
		writer.putString("name", entry.getName());
		if (topic != null) {
			// Only a topic's own bindings carry this attribute. readFrom relies on it to file
			// them.
			writer.putString("topic", topic.getName());
		}
		for (Item item : entry.getItems()) {
			writer.element("item", item.getName());
		}
		writer.endObject();
	}

	/** Reads back the bindings that {@link #writeTo} writes under the project element: those with a name. */
	public void readFrom(Node project, DocumentViewer viewer) {
		for (Node binding : project.getElementsByName("binding")) {
			String name = binding.getAttr("name");
			// Bindings without a name are skipped.
			if (name == null) {
				continue;
			}
			BindingModel entry = new BindingModel(name, viewer);
			for (Node item : binding.getElementsByName("item")) {
				Item found = Lookup.findItem(item.getText());
				// Item names that no longer resolve are dropped, so a binding can come back with
				// fewer items.
				if (found != null) {
					entry.add(found);
				}
			}
			String topic = binding.getAttr("topic");
			if (topic == null) {
				addEntry(entry);
			} else {
				addKeyedEntry(viewer.findEntry(topic), entry);
			}
		}
	}

	public void addKeyedEntry(Topic key, BindingModel entry) {
		// A topic's map is made with its first binding. The same name replaces the old binding.
		keyed.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(entry.getName(), entry);
	}
}
