/*
 * Pairs two MindMapNodes with a Percentage scorer, FULL unless one is passed in. score turns the
 * scorer's 0 to 100 result into a fraction, so 75 becomes 0.75, and a null column yields 0.
 * toString formats both labels once and caches the result.
 */
package app.tree;

public class NodePair {

	private final MindMapNode first;

	private final MindMapNode second;

	private final Percentage scorer;

	private String cachedText;

	private static final String FORMAT = "".intern();

	public NodePair(MindMapNode first, MindMapNode second) {
		this.first = first;
		this.second = second;

		this.scorer = Percentage.FULL;
	}

	public NodePair(MindMapNode first, MindMapNode second, Percentage scorer) {
		this.first = first;
		this.second = second;

		this.scorer = scorer;
	}

	public MindMapNode getFirst() {
		return first;
	}

	public MindMapNode getSecond() {
		return second;
	}

	public float score(Column left, Column right) {
		if(left == null || right == null) {
			return 0.0f;
		}

		return scorer.compare(left, right) / 100.0f;
	}

	@Override
	public String toString() {
		if(cachedText == null) {
			cachedText = String.format(FORMAT, first.getLabel(), second.getLabel());
		}

		return cachedText;
	}
}
