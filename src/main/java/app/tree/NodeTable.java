package app.tree;

/**
 * The evaluation a tree-table view shows for one program: the evaluator of the
 * program's usage marker over the cards the view is given.
 */
public class NodeTable extends Evaluator {

	public NodeTable(UsageMarker marker, CardSet cards) {
		super(marker, cards);
	}
}
