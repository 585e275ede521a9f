package app.tree;

/** A link row of a tree; the type-aware tree renderer draws it with the link icon. */
class LinkNode {
}
