package app.tree;

/** Walks the items of a catalog to carry a score down from each root, or to refresh them for a section. */
public interface Propagator {
	/**
	 * Carries the score down from the item for the given section.
	 */
	void propagate(Item item, Section section, Score score, boolean deep);

	void refresh(Item item, Section section);
}
