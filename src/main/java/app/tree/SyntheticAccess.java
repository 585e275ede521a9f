/*
 * Empty class with no fields or methods of its own; it holds no state.
 */
package app.tree;

class SyntheticAccess {
}
