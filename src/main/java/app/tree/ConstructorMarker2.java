package app.tree;

/**
 * Placeholder type to distinguish the inner class constructors.
 */
class ConstructorMarker2 {}
