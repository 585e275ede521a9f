package app.tree;

/** Something attached to a tree node, kept in the node's observer list. */
public interface Attachment {
}
