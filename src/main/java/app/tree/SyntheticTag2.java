package app.tree;

/**
 * Marker type for the package-private constructors of helper classes.
 */
class SyntheticTag2 {

}
