/*
 * Linked list of nodes made of a head and a tail list; contains compares the head with equals,
 * then recurses down the tail, and stops at a null head.
 */
package app.tree;

public class NodeList {
    private MindMapNode head;
    private NodeList tail;

    public NodeList() {
    }

    public NodeList(MindMapNode head, NodeList tail) {
        this.head = head;
        this.tail = tail;
    }

    public boolean contains(MindMapNode node) {
        if (head == null) return false;
        if (head.equals(node)) return true;
        if (tail == null) return false;
        return tail.contains(node);
    }
}
