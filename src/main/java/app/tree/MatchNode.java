package app.tree;

import java.util.ArrayList;
import java.util.List;

public class MatchNode {
	public final CommentCheck item;
	public final List<MatchNode> children;

	MatchNode(CommentCheck item) {
		this.item = item;
		this.children = new ArrayList<>();
	}
}
