package app.tree;

/**
 * Compiler need this
 */
class SyntheticMarker {
}
