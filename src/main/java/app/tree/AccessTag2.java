package app.tree;

/**
 * Marker type that selects the package-private {@link RecentChars}
 * constructor.
 */
class AccessTag2 {
}
