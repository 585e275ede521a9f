package app.tree;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The options of a tree report ({@link ReportWriter12}) read from its template element: the items
 * named to include or leave out, a pattern the items' names match, the stored selection to use,
 * the row limits, the format of the ratings and the pair of sections whose ratings are compared.
 */
class ReportSettings {

	private final ExportContext source;
	private final ElementNode options;

	ReportSettings(ExportContext source, ElementNode options) {
		this.source = source;
		this.options = options;
	}

	/** The items the "items" option names, separated by commas; null when it names none. */
	Set<Item> getIncludedItems(NodeTree tree) {
		return named(tree, "items");
	}

	/** The items the "exclude" option names; null when it names none. */
	Set<Item> getExcludedItems(NodeTree tree) {
		return named(tree, "exclude");
	}

	/** The items whose names match the pattern of the "match" option. */
	Set<Item> getMatchedItems(NodeTree tree) {
		Set<Item> items = new HashSet<Item>();
		String pattern = options.getAttr("match");
		// With no pattern this gives an empty set, not null as the named options do.
		if (pattern == null)
			return items;
		for (Item item : tree.getAllNodes()) {
			// String.matches needs the pattern to match the whole name, not a part of it. Items
			// without a name never match.
			if (item.getName() != null && item.getName().matches(pattern))
				items.add(item);
		}
		return items;
	}

	/** The items an earlier report kept under the name the "selection" option gives; null for none. */
	Set<Item> getSelectionItems() {
		List<Item> items = source.findStoredItems(options.getAttr("selection"));
		// Copied into a set, so an item stored twice counts once.
		return items == null ? null : new HashSet<Item>(items);
	}

	int getLimit() {
		// -1 when the template element does not set the option.
		return options.getIntAttr("limit", -1);
	}

	int getTotal() {
		return options.getIntAttr("total", -1);
	}

	DisplayMode getMode() {
		return DisplayMode.of(options.getAttr("format"), Filter.MATURITY);
	}

	boolean getBoolean(String key, boolean defaultValue) {
		return options.parseBooleanAttr(key, defaultValue);
	}

	/** The sections the "from" and "to" options name, whose ratings are compared; null unless both are found. */
	SectionPair getPair() {
		String from = options.getAttr("from");
		String to = options.getAttr("to");
		// Both names are needed; one alone gives no pair.
		if (from == null || to == null)
			return null;
		Section first = source.findSection(from);
		Section second = source.findSection(to);
		return first == null || second == null ? null : new SectionPair(first, second);
	}

	private Set<Item> named(NodeTree tree, String key) {
		String names = options.getAttr(key);
		// A blank option counts as naming none. It gives null, not an empty set, so callers can
		// tell it from a list whose names are all unknown.
		if (names == null || names.trim().length() == 0)
			return null;
		Set<Item> items = new HashSet<Item>();
		for (String name : names.split(",")) {
			// Spaces around each name are dropped. Unknown names are skipped, so the set may be
			// empty but is not null here.
			Item item = tree.getNode(name.trim());
			if (item != null)
				items.add(item);
		}
		return items;
	}
}
