package app.tree;

/**
 * Empty class that declares no fields, constructors or methods.
 */
class UnusedStub {
}
