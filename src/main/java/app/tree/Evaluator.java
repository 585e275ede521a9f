package app.tree;

/**
 * Evaluates a program's tree through the nodes its usage marker keeps: the
 * program is the key of the evaluation, its document the model. It is the
 * outcome tree view of the marker, with the names the query handlers use.
 */
public class Evaluator extends OutcomeTreeView {

	public Evaluator(UsageMarker marker) {
		super(marker);
	}

	/** Evaluates with only the given cards. */
	public Evaluator(UsageMarker marker, CardSet cards) {
		// Only the given cards count toward the outcome.
		super(marker, cards);
	}

	/** Evaluates the program over the given node tree. */
	public Evaluator(TreeNode5 program, NodeTree tree) {
		super(program, tree);
	}

	/** Whether the item is chosen in the series entry for the program. */
	public Answer evaluate(Item item, SeriesItem series) {
		// Like the other methods here, only calls the OutcomeTreeView method under the name the
		// query handlers use; the behaviour is that method's.
		return eval(item, series);
	}

	/** The item's size in the section, measured the way the filter asks. */
	public Measurement measure(Measurement size, Item item, Section section, Filter filter) {
		return computeSize(size, item, section, filter);
	}

	/** The program evaluated. */
	public TreeNode5 getLens() {
		// The program is the key of the evaluation.
		return getKey();
	}

	/** How the item's outcome in one section stands against another. */
	public ColoredValue compare(Item item, Section from, Section to) {
		return computeOutcomeWindow(item, from, to);
	}

	public CellState getCellState(Item item) {
		return getNodeState(item);
	}

	/** The item's rating as text, empty when it has none. */
	public String getSummary(Item item) {
		Rating rating = get(item);
		// An item with no rating gives "", never null.
		return rating == null ? "" : rating.toString();
	}
}
