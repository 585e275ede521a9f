package app.tree;

/** The score of a leaf item, weighing the item's importance in its group. */
public class WeightedLeafScore extends ScoreSet {

	/**
	 * Adds nothing to ScoreSet; this type only names the score of a leaf.
	 */
	public WeightedLeafScore(int size, double weight) {
		super(size, weight);
	}
}
