package app.tree;

/** A definition row of a tree; the type-aware tree renderer draws it with the definition icon. */
class DefinitionNode {
}
