package app.tree;

/** A score over the sections: the weighted mean of the parts put in. */
public class SimpleScore extends ScoreSet {

	/**
	 * Size and weight go unchanged to ScoreSet; this type adds nothing of its own.
	 */
	public SimpleScore(int size, double weight) {
		super(size, weight);
	}
}
