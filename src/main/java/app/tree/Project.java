package app.tree;

import java.util.Set;

/**
 * The flags set on an item: the {@link FeatureSelection} of the item, under
 * the names the item and the reports use.
 */
public class Project extends FeatureSelection {

	public Project(MindMapNode node) {
		super(node);
	}

	public void add(NameNode flag) {
		select(flag);
	}

	public void clear() {
		clearSelection();
	}

	public void addNode(NameNode flag) {
		select(flag);
	}

	/** True when a flag set, or brought in, has one of the names. */
	public boolean matchesAny(Set<String> names) {
		for (NameNode flag : getResolved()) {
			// Flags brought in by other flags also match, not only those set directly.
			if (names.contains(flag.getName()))
				return true;
		}
		return false;
	}

	/** Makes this item's flags those of the other item. */
	public void copyFrom(Project other) {
		// Clearing first makes this a replacement, whereas merge keeps this item's own flags.
		clearSelection();
		addAllFrom(other);
	}

	public void merge(Project other) {
		addAllFrom(other);
	}

	/** The flags set, with those they bring in. */
	public Set<NameNode> getMarkers() {
		// getMarkers, getEntries and getMarkerSet all return the same resolved set.
		return getResolved();
	}

	public Set<NameNode> getEntries() {
		return getResolved();
	}

	public Set<NameNode> getMarkerSet() {
		return getResolved();
	}

	public boolean isFlagged(NameNode flag) {
		return isResolved(flag);
	}

	public boolean matchesGroup(NameNode flag) {
		// This tests only the flags set directly, unlike isFlagged, which also counts those
		// brought in.
		return contains(flag);
	}

	/** Makes the flags be worked out again, as after a move of the item. */
	public void refresh() {
		invalidate();
	}

	public Percentage getLevel() {
		return computeRange();
	}

	public void write(CompactXmlWriter writer) {
		writeXml(writer);
	}
}
