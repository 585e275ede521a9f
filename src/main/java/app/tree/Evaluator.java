package app.tree;

/**
 * Evaluates a program's tree through the nodes its usage marker keeps: the
 * program is the key of the evaluation, its document the model.
 */
public class Evaluator {

	private final UsageMarker marker;

	public Evaluator(UsageMarker marker) {
		this.marker = marker;
	}

	/** The program evaluated. */
	public TreeNode5 getKey() {
		return marker.getProgram();
	}

	/** The document the program belongs to. */
	public DocumentViewer getModel() {
		return marker.getEntryPoints();
	}

	/** Accepts the nodes the marker keeps, and nothing that is not a node. */
	public Change getProvider() {
		return node -> node instanceof Node && marker.isMarked((Node) node);
	}
}
