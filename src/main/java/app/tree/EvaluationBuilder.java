package app.tree;

/** Combines the evaluations of an item by several evaluators into one. */
public class EvaluationBuilder {

	private final Collector collector;

	public EvaluationBuilder(DocumentViewer document) {
		this.collector = new Collector(document);
	}

	public void add(Item item, Evaluation evaluation) {
		// Null evaluations are skipped and add nothing to the result.
		if (evaluation != null)
			collector.add(item, evaluation.getRating());
	}

	public Evaluation build() {
		// Builds a new evaluation from the collector's result at each call.
		return new Evaluation(collector.result());
	}
}
