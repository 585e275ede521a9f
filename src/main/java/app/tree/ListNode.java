package app.tree;

/** A list row of a tree; the type-aware tree renderer draws it with the default icon. */
class ListNode {
}
