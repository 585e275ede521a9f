/*
 * Works out the pages selected by a ConfigSource and caches them on the first call. It starts from
 * the node list parsed under the config root, or from all nodes when that parse gives null. It
 * then narrows the list through six filters in a fixed order: level, ids, names, categories,
 * types, tags. Each filter returns its input unchanged when its setting is null, and each one
 * replaces a null input with all nodes. For ids, names, categories and tags, a setting that is
 * present but selects nothing yields an empty list.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PageListFilter {

	/**
	 * Config keys read by fixed index, filled once by the static initializer below.
	 */
	private static final String[] strings;

	static {
		// Decode the packed string table
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 11;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 88;
					break;
				case 4:
					key = 81;
					break;
				case 5:
					key = 124;
					break;
				default:
					key = 52;
					break;
				}
				chars[index] = (char) (chars[index] ^ (43 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos >= packedLength) {
				break;
			}
			// The character at pos gives the length of the next segment, and the loop ends once
			// pos runs past the end of the table.
			segmentLength = packed.charAt(pos);
		}
		strings = decoded;
	}


	private final ConfigSource source;

	private List<MindMapNode> pages;

	PageListFilter(ConfigSource source) {
		this.source = source;
	}

	/**
	 * pages is set only here, so after the first call the same list comes back even if the source
	 * changes. Each filter works on the output of the one before it, so together they keep only
	 * nodes that pass all of them.
	 */
	List<MindMapNode> findPages() {
		if (null != this.pages) {
			return this.pages;
		}

		this.pages = ConfigHelper.parseNodeList(this.source, this.source.getRootNode());
		if (null == this.pages) {
			this.pages = this.source.getAllNodes();
		}

		this.pages = filterByLevel(this.pages);
		this.pages = filterByIds(this.pages);
		this.pages = filterByNames(this.pages);
		this.pages = filterByCategories(this.pages);
		this.pages = filterByTypes(this.pages);
		this.pages = filterByTags(this.pages);
		return this.pages;
	}

	private List<MindMapNode> filterByLevel(List<MindMapNode> list) {
		// Levels
		String pageLevels = ConfigHelper.getFirstValue(this.source.getRootNode(), PageListFilter.strings[0], PageListFilter.strings[2]);
		if (null == pageLevels) {
			return list;
		}

		int min = 0;
		int max = 100;

		// Without a dash the value is an exact level, so "3" gives min=max=3. With a dash, each
		// side is parsed separately and a side that fails to parse keeps its default. So "2-"
		// gives 2..100 and "-4" gives 0..4, and both ends are inclusive.
		int dash = pageLevels.indexOf('-');
		if (dash < 0) {
			try {
				min = Integer.parseInt(pageLevels);
				max = min;
			} catch (Exception ex) {
				// Keep defaults
			}
		} else {
			try {
				min = Integer.parseInt(pageLevels.substring(0, dash));
			} catch (Exception ex) {
				// Keep defaults
			}

			try {
				max = Integer.parseInt(pageLevels.substring(dash + 1));
			} catch (Exception ex) {
				// Keep defaults
			}
		}

		if (null == list) {
			list = this.source.getAllNodes();
		}

		List<MindMapNode> answer = new ArrayList<MindMapNode>();
		for (MindMapNode cat: list) {
			int level = cat.getLevel();
			if (level < min || level > max) {
				continue;
			}

			answer.add(cat);
		}

		return answer;
	}

	private List<MindMapNode> filterByIds(List<MindMapNode> list) {
		// Keeps nodes whose root container is listed; a null list disables this filter, while an
		// empty one rejects every node.
		Collection<String> ids = this.source.getAllowedRoots();
		if (null == ids) {
			return list;
		}
		if (ids.isEmpty()) {
			return Collections.emptyList();
		}

		if (null == list) {
			list = this.source.getAllNodes();
		}

		List<MindMapNode> answer = new ArrayList<MindMapNode>();

		for (MindMapNode cat: list) {
			if (ids.contains(cat.getRootContainer())) {
				answer.add(cat);
			}
		}

		return answer;
	}

	private List<MindMapNode> filterByNames(List<MindMapNode> list) {
		// Keeps nodes whose source is one of the allowed names, compared with the list's contains.
		List<String> names = this.source.getAllowedNames();
		if (null == names) {
			return list;
		}
		if (names.isEmpty()) {
			return Collections.emptyList();
		}

		if (null == list) {
			list = this.source.getAllNodes();
		}

		List<MindMapNode> answer = new ArrayList<MindMapNode>();

		for (MindMapNode cat: list) {
			if (names.contains(cat.getSource())) {
				answer.add(cat);
			}
		}

		return answer;
	}

	private List<MindMapNode> filterByTags(List<MindMapNode> list) {
		String tags = ConfigHelper.getFirstValue(this.source.getRootNode(), PageListFilter.strings[1]);
		if (null == tags) {
			return list;
		}

		// List of root tags
		Set<MindMapNode> roots = new HashSet<MindMapNode>();
		// Each tag is looked up as a category, and a node passes if its related nodes include any
		// of those categories.
		for (String tag: Splitter.split(tags)) {
			MindMapNode cat = this.source.findCategory(tag);
			if (null != tag) {
				roots.add(cat);
			}
		}
		if (roots.isEmpty()) {
			return Collections.emptyList();
		}

		if (null == list) {
			list = this.source.getAllNodes();
		}

		List<MindMapNode> answer = new ArrayList<MindMapNode>();

		for (MindMapNode cat: list) {
			if (hasAnyOf(cat, roots)) {
				answer.add(cat);
			}
		}

		return answer;
	}

	/**
	 * Returns true as soon as one match is found, so the cost grows with the size of others.
	 */
	private boolean hasAnyOf(MindMapNode cat, Set<MindMapNode> others) {
		Set<MindMapNode> related = cat.getRelatedNodes();
		for (MindMapNode other: others) {
			if (related.contains(other)) {
				return true;
			}
		}

		return false;
	}

	private List<MindMapNode> filterByCategories(List<MindMapNode> list) {
		List<String> flags = this.source.getAllowedFlags();
		if (null == flags) {
			return list;
		}
		if (flags.isEmpty()) {
			return Collections.emptyList();
		}

		// The flags are copied into a HashSet so that matchesAny gets a set to check against.
		Set<String> search = new HashSet<String>(flags);

		if (null == list) {
			list = this.source.getAllNodes();
		}

		List<MindMapNode> answer = new ArrayList<MindMapNode>();
		for (MindMapNode cat: list) {
			if (!cat.getFlags().matchesAny(search)) {
				continue;
			}

			answer.add(cat);
		}

		return answer;
	}

	private List<MindMapNode> filterByTypes(List<MindMapNode> list) {
		List<LabeledItem> types = this.source.getEdgeFilter();
		// Unlike the other filters, an empty edge filter here leaves the list unchanged instead of
		// emptying it.
		if (null == types || types.isEmpty()) {
			return list;
		}

		if (null == list) {
			list = this.source.getAllNodes();
		}

		List<MindMapNode> fix = new ArrayList<MindMapNode>();

		for (MindMapNode cat: list) {
			for (LabeledItem type: cat.getLinkSetHolder()) {
				if (types.contains(type)) {
					fix.add(cat);
				}
			}
		}

		return fix;
	}
}
