package app.tree;

/** Marker type for the package-private constructor of {@link CloseConfirmListener12}. */
class ColorOwner {
}
