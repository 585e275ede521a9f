package app.tree;

/** The outcome tree view of a usage marker, used to evaluate the nodes a program marks. */
public class NodeEvaluator extends OutcomeTreeView {

	public NodeEvaluator(UsageMarker marker) {
		super(marker);
	}

	public NodeEvaluator(UsageMarker marker, CardSet cards) {
		super(marker, cards);
	}

	/** The item's outcome in the section. */
	public Evaluation evaluate(Item item, Section section) {
		// A new Evaluation wraps the outcome on every call; nothing is cached here.
		return new Evaluation(getOutcome(item, section));
	}
}
