package app.tree;

/**
 * Empty type; DocumentChangeListener takes it as a constructor argument that it ignores.
 */
class SyntheticTag {
}
