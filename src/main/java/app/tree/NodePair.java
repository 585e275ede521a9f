package app.tree;

public class NodePair {

	private final Category first;

	private final Category second;

	private final Pricer scorer;

	private String cachedText;

	private static final String FORMAT = "".intern();

	public NodePair(Category first, Category second) {
		this.first = first;
		this.second = second;

		this.scorer = Pricer.FULL;
	}

	public NodePair(Category first, Category second, Pricer scorer) {
		this.first = first;
		this.second = second;

		this.scorer = scorer;
	}

	public Category getFirst() {
		return first;
	}

	public Category getSecond() {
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
