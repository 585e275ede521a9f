package app.tree;

/**
 * The evaluation the professional edition falls back on: the ratings and values of a node over
 * its cards in every column. A calculation's view of its project stays open until it is closed.
 */
public class AltEngine {

	private final DocumentViewer document;
	/**
	 * Only recorded; the evaluations do not consult it and still run after close.
	 */
	private boolean closed;

	public AltEngine(Calculation calculation) {
		// Works on the calculation's model.
		this(calculation.getModel());
	}

	AltEngine(DocumentViewer document) {
		this.document = document;
	}

	/** The highest rating in a section of the node's cards and those below it (the member's alone when given), of the suit (any when null). */
	public ColorScale evaluateRate(Section section, MindMapNode node, MindMapNode member, AssetNode suit) {
		// Each call goes to the document's render cache; nothing is kept here between calls.
		return document.getRenderCache().evaluateRate(section, node, member, suit, null, null);
	}

	/** The total in a section of the same cards. */
	public Measure evaluateValue(Section section, MindMapNode node, MindMapNode member, AssetNode suit) {
		return document.getRenderCache().evaluateValue(section, node, member, suit, null, null);
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		closed = true;
	}
}
