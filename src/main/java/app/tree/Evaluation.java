package app.tree;

/** The outcome of evaluating an item in a section, as a table cell shows it. */
public class Evaluation extends CellValue4 {

	/** No outcome: asks for no level. */
	public static final Evaluation EMPTY = new Evaluation(Rating3.ANY);

	public Evaluation(Rating3 rating) {
		super((TreeNode4) null, rating);
	}

	/** The lowest level of the evaluation's rating. */
	public static Score ratingOf(Evaluation evaluation) {
		// A null evaluation gives Score.ANY instead of failing.
		return evaluation == null ? Score.ANY : evaluation.getScore();
	}

	/** The rating as text. */
	public String describe() {
		// No rating gives empty text.
		return getRating() == null ? "" : getRating().describe();
	}

	/** How a cell shows the evaluation: the level of its rating (0 plain, 1 marked, 2 shown when highlighting, 3 failing). */
	public int getType() {
		// No rating shows as plain (0).
		return getRating() == null ? 0 : getRating().getLevel();
	}

	public String getText() {
		return describe();
	}
}
