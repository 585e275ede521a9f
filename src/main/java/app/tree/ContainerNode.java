package app.tree;

/** A container row of a tree; the type-aware tree renderer draws it with the default icon. */
class ContainerNode {
}
