package app.tree;

/** Marker type for the package-private constructor of {@link CloseConfirmListener11}. */
class ProfileOwner {
}
