package app.tree;

/** A collection row of a tree; the type-aware tree renderer draws it with the default icon. */
class CollectionNode {
}
