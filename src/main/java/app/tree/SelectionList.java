/*
 * Holds two topic nodes fixed at construction and two lazily created lists, one of child nodes and
 * one of item entries. Each list stays null until its first add. getEntries hides the null by
 * returning an immutable empty list, but once a list exists it returns that live list. EMPTY is a
 * shared instance whose two topic nodes are null.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SelectionList
{
	public static final SelectionList EMPTY;
	private final TopicNode first;
	private final TopicNode second;
	private List<TopicNode> childNodes;
	private List<Item> keys;

	SelectionList(final TopicNode first, final TopicNode second) {
		this.first = first;
		this.second = second;
	}

	public void addNode(final TopicNode topicNode) {
		if (childNodes == null) {
			childNodes = new ArrayList<TopicNode>();
		}
		childNodes.add(topicNode);
	}

	public void clearEntries() {
		// Dropping the list rather than clearing it means a list already handed out by getEntries
		// keeps its items, and the next add starts a new list.
		keys = null;
	}

	public List<Item> getEntries() {
		if (keys == null) {
			return Collections.emptyList();
		}
		return keys;
	}

	public void addEntry(final Item entry) {
		if (keys == null) {
			keys = new ArrayList<Item>();
		}
		keys.add(entry);
	}

	public void addEntries(final Collection<Item> collection) {
		if (collection == null || collection.isEmpty()) {
			return;
		}
		if (keys == null) {
			keys = new ArrayList<Item>();
		}
		keys.addAll(collection);
	}

	static {
		EMPTY = new SelectionList(null, null);
	}
}
