/*
 * Orders TreeItem2 values by a list of sort keys. compare tries the keys in order and returns the
 * first non-zero result. compareByKey matches a key, ignoring case, to a label, key or numeric
 * comparison. Numeric comparisons are descending and, depending on the DocumentViewer's mode, read
 * either an integer precision or level or a double value. They read it against either the
 * comparator's Section or Section.EMPTY.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TreeItemComparator implements Comparator<TreeItem2>
{
	private final DocumentViewer settings;
	private final Section scope;
	private final List<String> sortKeys;
	private static final String[] sortKeyNames = { "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern() };

	/**
	 * Wraps the single key in a new one-element list.
	 */
	public TreeItemComparator(final DocumentViewer settings, final Section owner, final String sortKey) {
		this.settings = settings;
		scope = owner;
		(sortKeys = new ArrayList<String>()).add(sortKey);
	}

	/**
	 * The caller's list is stored as given, not copied, so later edits to it change the ordering.
	 */
	public TreeItemComparator(final DocumentViewer settings, final Section owner, final List<String> sortKeys) {
		this.settings = settings;
		scope = owner;
		this.sortKeys = sortKeys;
	}

	@Override
	public int compare(final TreeItem2 info1, final TreeItem2 info2) {
		final int c = Engine.c();
		for (final String key : sortKeys) {
			final int n = compareByKey(info1, info2, key);
			// When Engine.c() is non-zero, the first key's result is returned even if it is 0, so
			// later keys are never consulted.
			if (c != 0) {
				return n;
			}
			if (n != 0) {
				return n;
			}
			if (c != 0) {
				break;
			}
		}
		// Reached when every key compares equal or when the key list is empty.
		return 0;
	}

	/**
	 * Branches are tested top to bottom and the first match wins, so a key that matches two
	 * branches takes the earlier one. An unmatched key returns 0, which lets compare move on to
	 * the next key.
	 */
	private int compareByKey(final TreeItem2 info1, final TreeItem2 info2, final String sortKey) {
		if ("".equalsIgnoreCase(sortKey)) {
			return info1.getInfo().getLabel().compareTo(info2.getInfo().getLabel());
		}
		if (TreeItemComparator.sortKeyNames[5].equalsIgnoreCase(sortKey)) {
			return info1.getInfo().getParent().getLabel().compareTo(info2.getInfo().getParent().getLabel());
		}
		if (TreeItemComparator.sortKeyNames[0].equalsIgnoreCase(sortKey)) {
			return info1.getInfo().getRootContainer().getRootContainer().compareTo(info2.getInfo().getRootContainer().getRootContainer());
		}
		if ("".equalsIgnoreCase(sortKey)) {
			return info1.getName().getLabel().compareTo(info2.getName().getLabel());
		}
		if ("".equalsIgnoreCase(sortKey)) {
			return info1.getStats().getTitle().compareTo(info2.getStats().getTitle());
		}
		if ("".equalsIgnoreCase(sortKey)) {
			return compareByOwnerValue(info1, info2);
		}
		if (TreeItemComparator.sortKeyNames[4].equalsIgnoreCase(sortKey)) {
			return compareByOwnerName(info1, info2);
		}
		if ("".equalsIgnoreCase(sortKey)) {
			return compareByCount(info1, info2);
		}
		if (TreeItemComparator.sortKeyNames[3].equalsIgnoreCase(sortKey)) {
			return compareByFlags(info1, info2);
		}
		if ("".equalsIgnoreCase(sortKey)) {
			return compareByRange(info1, info2);
		}
		if (TreeItemComparator.sortKeyNames[1].equalsIgnoreCase(sortKey)) {
			return compareByMaxValue(info1, info2);
		}
		if ("".equalsIgnoreCase(sortKey)) {
			return info1.getDetails().getKey().compareTo(info2.getDetails().getKey());
		}
		if (TreeItemComparator.sortKeyNames[2].equalsIgnoreCase(sortKey)) {
			return info1.getDetails().getRoot().getKey().compareTo(info2.getDetails().getRoot().getKey());
		}
		return 0;
	}

	/**
	 * Mode one compares the integer precision of the field for this comparator's Section; the
	 * other mode compares the field's double value.
	 */
	private int compareByOwnerValue(final TreeItem2 info1, final TreeItem2 info2) {
		if (settings.isModeOne()) {
			return compareInts(info1.getFieldFor(scope).getPrecision(), info2.getFieldFor(scope).getPrecision());
		}
		return compareDoubles(info1.getFieldFor(scope).getValue(), info2.getFieldFor(scope).getValue());
	}

	/**
	 * Same as compareByOwnerValue, but read against Section.EMPTY instead of the comparator's
	 * Section.
	 */
	private int compareByOwnerName(final TreeItem2 info1, final TreeItem2 info2) {
		if (settings.isModeOne()) {
			return compareInts(info1.getFieldFor(Section.EMPTY).getPrecision(), info2.getFieldFor(Section.EMPTY).getPrecision());
		}
		return compareDoubles(info1.getFieldFor(Section.EMPTY).getValue(), info2.getFieldFor(Section.EMPTY).getValue());
	}

	/**
	 * Counts compare as doubles in both modes, unlike the field and range keys.
	 */
	private int compareByCount(final TreeItem2 info1, final TreeItem2 info2) {
		return compareDoubles(info1.getCountFor(scope).getValue(), info2.getCountFor(scope).getValue());
	}

	private int compareByFlags(final TreeItem2 info1, final TreeItem2 info2) {
		return compareDoubles(info1.getCountFor(Section.EMPTY).getValue(), info2.getCountFor(Section.EMPTY).getValue());
	}

	/**
	 * Mode one compares the level from findRange, while the other mode compares the value from
	 * findSpan, so the two modes read different objects.
	 */
	private int compareByRange(final TreeItem2 info1, final TreeItem2 info2) {
		if (settings.isModeOne()) {
			return compareInts(info1.findRange(scope).getLevel(), info2.findRange(scope).getLevel());
		}
		return compareDoubles(info1.findSpan(scope).getValue(), info2.findSpan(scope).getValue());
	}

	private int compareByMaxValue(final TreeItem2 info1, final TreeItem2 info2) {
		if (settings.isModeOne()) {
			return compareInts(info1.findRange(Section.EMPTY).getLevel(), info2.findRange(Section.EMPTY).getLevel());
		}
		return compareDoubles(info1.findSpan(Section.EMPTY).getValue(), info2.findSpan(Section.EMPTY).getValue());
	}

	/**
	 * Operands are reversed to sort descending: with n1 = 3 and n2 = 5 the result is 2, so the
	 * larger value sorts first.
	 */
	private static int compareInts(final int n1, final int n2) {
		return n2 - n1;
	}

	/**
	 * Swapped arguments sort descending. Double.compare ranks NaN above every number, so NaN
	 * values come first, and 0.0 comes before -0.0.
	 */
	private static int compareDoubles(final double d1, final double d2) {
		return Double.compare(d2, d1);
	}

}
