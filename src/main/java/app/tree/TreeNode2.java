/*
 * Wraps a topic node in a tree of wrappers, built recursively from the node's selectable children
 * so a view can walk it through getChildren. The text form falls back to a fixed string when no
 * node is wrapped.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TreeNode2 {
	
	private final TopicNode				node;
	private final List<TreeNode2>	children;
	private static final String					noNodeText;

	// Decodes the text shown for a missing node
	static {
		char[] keyText = "".toCharArray();
		int end = 0;
		do {
			int mask;
			switch (end % 7) {
			case 0: 
				mask = 37;
				break;
			case 1: 
				mask = 19;
				break;
			case 2: 
				mask = 65;
				break;
			case 3: 
				mask = 104;
				break;
			case 4: 
				mask = 15;
				break;
			case 5: 
				mask = 70;
				break;
			default:
				mask = 64;
				break;
			}
			keyText[end] = (char) (keyText[end] ^ (57 ^ mask));
			end++;
		} while (end < keyText.length);
		noNodeText = new String(keyText).intern();
	}

	/**
	 * A null category leaves the children empty; otherwise each child goes to addChild, which
	 * calls this constructor again, so the subtree is built eagerly.
	 */
	TreeNode2(TopicNode categoryNode) {
		String[] texts = Benchmark.getStringTable();
		children = new ArrayList<>();
		node = categoryNode;
		if (null != categoryNode) {
			Iterator iterator = categoryNode.getChildren().iterator();
			// a loaded string table stops after the first child
			do {
				if (!iterator.hasNext())
					return;
				addChild((TreeNode4) iterator.next());
			} while (texts == null);
		}
	}

	public void addChild(TreeNode4 child) {
		// Unselectable children are dropped with their whole subtree, and a selectable child that
		// is not a TopicNode makes the cast throw.
		if (child.isSelectable()) {
			children.add(new TreeNode2((TopicNode) child));
		}
	}

	public TopicNode getNode() {
		return node;
	}

	public List<TreeNode2> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		if (null == node)
			return noNodeText;
		return node.toString();
	}

}
