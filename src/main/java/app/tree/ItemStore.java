package app.tree;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The document's named bindings: those that hold everywhere, and those made for one topic. */
public class ItemStore {

	private final Map<String, BindingModel> entries = new LinkedHashMap<>();
	private final Map<Topic, Map<String, BindingModel>> keyed = new LinkedHashMap<>();

	public Collection<BindingModel> getEntries() {
		return entries.values();
	}

	public BindingModel findEntry(String name) {
		return entries.get(name);
	}

	public void addEntry(BindingModel entry) {
		entries.put(entry.getName(), entry);
	}

	/** The topics that have bindings of their own. */
	public Set<Topic> getKeys() {
		return keyed.keySet();
	}

	public Collection<BindingModel> getKeyedEntries(Topic key) {
		Map<String, BindingModel> m = keyed.get(key);
		return m == null ? Collections.<BindingModel>emptyList() : m.values();
	}

	/** The topic's binding with this name, or null. */
	public BindingModel getKeyedEntries(Topic key, String name) {
		Map<String, BindingModel> m = keyed.get(key);
		return m == null ? null : m.get(name);
	}

	public void addKeyedEntry(Topic key, BindingModel entry) {
		keyed.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(entry.getName(), entry);
	}
}
