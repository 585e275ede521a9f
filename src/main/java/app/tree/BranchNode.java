package app.tree;

/** A branch row of a tree; the type-aware tree renderer draws it with the default icon. */
class BranchNode {
}
