package app.tree;

/** A section row of a tree; the type-aware tree renderer draws it with the default icon. */
class SectionNode {
}
