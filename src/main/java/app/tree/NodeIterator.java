/*
 * Iterates a node's element children in sibling order, keeping only those named by the key, or all
 * of them when the key is null.
 */
package app.tree;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class NodeIterator implements Iterator<Node> {

	private final String key;
	private Node next;

	public NodeIterator(String key, Node node) {
		next = null;
		this.key = key;
		skipToMatch(node.firstChild);
	}

	private void skipToMatch(Node node) {
		while(node != null) {
			if (node.isElement() && (key == null || key.equals(node.getName()))) {
				break;
			}
			node = node.nextSibling;
		}
		next = node;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasNext() {
		return next != null;
	}

	@Override
	public Node next() {
		if (next == null) throw new NoSuchElementException();
		Node elem = next;
		// Looks ahead past the returned node so hasNext can just test for null.
		skipToMatch(next.nextSibling);
		return elem;
	}
}
