package app.tree;

public class NodePair {

	private final MindMapNode first;

	private final MindMapNode second;

	private final Pricer scorer;

	private String cachedText;

	private static final String FORMAT = "".intern();

	public NodePair(MindMapNode first, MindMapNode second) {
		this.first = first;
		this.second = second;

		this.scorer = Pricer.FULL;
	}

	public NodePair(MindMapNode first, MindMapNode second, Pricer scorer) {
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
