package app.tree;

/**
 * Marker type for the package-private {@link ScenarioEntry} constructor.
 */
class ConstructorTag2 {}
