package app.tree;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The keys of the topics a topic refers to, in the order they were added, each once. */
public class ReferenceStore {
	private final Set<String> keys = new LinkedHashSet<>();

	public void add(String key) {
		// Null keys are dropped. A repeated key keeps its first position.
		if (key != null)
			keys.add(key);
	}

	public Collection<String> getAll() {
		// Read-only view: it shows later adds but cannot be changed through it.
		return Collections.unmodifiableSet(keys);
	}
}
