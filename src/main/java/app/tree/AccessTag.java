package app.tree;

/**
 * Empty marker type.
 */
class AccessTag {
}
