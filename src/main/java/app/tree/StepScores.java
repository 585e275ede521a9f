package app.tree;

/** The score of one step (a leaf of a rule), given section by section. */
public class StepScores extends ScoreSet {

	/**
	 * Size and weight go unchanged to ScoreSet; this type adds nothing of its own.
	 */
	public StepScores(int size, double weight) {
		super(size, weight);
	}
}
