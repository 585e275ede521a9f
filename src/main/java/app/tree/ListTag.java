package app.tree;

/**
 * Marker type for the package-private {@link TradeCollector} constructor.
 */
class ListTag {}
