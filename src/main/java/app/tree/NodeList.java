package app.tree;

public class NodeList {
    private Category head;
    private NodeList tail;

    public NodeList() {
    }

    public NodeList(Category head, NodeList tail) {
        this.head = head;
        this.tail = tail;
    }

    public boolean contains(Category node) {
        if (head == null) return false;
        if (head.equals(node)) return true;
        if (tail == null) return false;
        return tail.contains(node);
    }
}
