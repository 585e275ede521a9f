package app.tree;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** The names of the icons each outline node of a project shows, in the order they were added. */
public class IconStore {

	private final Map<MindMapNode, Set<String>> icons = new HashMap<MindMapNode, Set<String>>();

	public Collection<String> getIcons(MindMapNode node) {
		Set<String> set = icons.get(node);
		// A read-only view: callers cannot change the store through it.
		return set == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(set);
	}

	public void addIcon(MindMapNode node, String icon) {
		// Keeps the order icons were added; adding the same name again changes nothing.
		icons.computeIfAbsent(node, n -> new LinkedHashSet<String>()).add(icon);
	}

	public void removeIcon(MindMapNode node, String icon) {
		Set<String> set = icons.get(node);
		if (set == null)
			return;
		set.remove(icon);
		// Empty sets are dropped, so the map holds only nodes with icons.
		if (set.isEmpty())
			icons.remove(node);
	}
}
