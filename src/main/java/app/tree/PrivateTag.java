package app.tree;

/**
 * Marker type for the {@link ModifierKey} constructor that creates an empty key.
 */
class PrivateTag {
}
