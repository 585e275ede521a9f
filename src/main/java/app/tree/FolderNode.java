package app.tree;

/** A folder row of a tree; the type-aware tree renderer draws it with the default icon. */
class FolderNode {
}
