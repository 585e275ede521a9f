package app.tree;

/**
 * What a tree view evaluates its items with (see {@link AbstractTreeView#getRenderer()}): it keeps
 * the scores of the items per section and spreads a score given to a group over its members.
 */
public interface TreeEvaluationView {

	/** Takes over the item's score in the section once it is copied. */
	void scheduleChange(Item item, Section section, boolean isCopy);

	/** Gives the item, or the members it stands for, the score in the section. */
	void propagate(Item item, Section section, Score score, boolean backup);

	/** The item's score in the section. */
	Score getRating(Item item, Section section);

	/** The item's value in the section, as a report shows it: its score. */
	default Object getValue(Item item, Section section) {
		return getRating(item, section);
	}

	/**
	 * Same as scheduleChange, with copied passed on as isCopy.
	 */
	default void updateNode(Item item, Section section, boolean copied) {
		scheduleChange(item, section, copied);
	}

	/**
	 * Same as propagate, with every argument passed on unchanged.
	 */
	default void updateNodeWith(Item item, Section section, Score score, boolean backup) {
		propagate(item, section, score, backup);
	}

	/**
	 * Same as getRating; the default getValue returns this score as well.
	 */
	default Score scoreNode(Item item, Section section) {
		return getRating(item, section);
	}
}
