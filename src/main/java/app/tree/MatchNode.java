/*
 * Pairs a matched tree item with the matches found among its children, forming a result tree.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class MatchNode {
	public final TreeItem item;
	public final List<MatchNode> children;

	MatchNode(TreeItem item) {
		this.item = item;
		this.children = new ArrayList<>();
	}
}
