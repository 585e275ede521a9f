/*
 * Fixes at construction which parts of an outline node a copy takes over, and answers one
 * yes-or-no question per part by testing whether that part is in the stored set.
 */
package app.tree;

import java.util.EnumSet;
import java.util.Set;

/** Which parts of an outline node a copy of it takes over. */
public class CopyFlags {

	public enum Part {
		ICONS, LINKS, FLAGS, REFERENCES, STYLE, RENDER_CACHE, ITEM_KINDS
	}

	private final Set<Part> parts;

	public CopyFlags(Set<Part> parts) {
		// EnumSet.copyOf throws on an empty collection that is not itself an EnumSet, so the empty
		// case goes through noneOf. Either way the class keeps its own set, so later changes to
		// the caller's set do not reach it.
		this.parts = parts.isEmpty() ? EnumSet.noneOf(Part.class) : EnumSet.copyOf(parts);
	}

	public boolean copyIcons() {
		return parts.contains(Part.ICONS);
	}

	public boolean copyLinks() {
		return parts.contains(Part.LINKS);
	}

	public boolean copyFlags() {
		return parts.contains(Part.FLAGS);
	}

	public boolean copyReferences() {
		return parts.contains(Part.REFERENCES);
	}

	public boolean copyStyle() {
		return parts.contains(Part.STYLE);
	}

	public boolean copyRenderCache() {
		return parts.contains(Part.RENDER_CACHE);
	}

	public boolean copyItemKinds() {
		return parts.contains(Part.ITEM_KINDS);
	}
}
