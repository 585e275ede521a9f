package app.tree;

/** A package row of a tree; the type-aware tree renderer draws it with the default icon. */
class PackageNode {
}
